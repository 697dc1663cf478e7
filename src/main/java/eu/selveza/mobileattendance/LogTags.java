/*
 * Holds a private log tag set to this class's simple name.
 */
package eu.selveza.mobileattendance;

public final class LogTags {

  private static final String TAG = LogTags.class.getSimpleName();
  
}
