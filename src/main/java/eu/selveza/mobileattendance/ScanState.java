package eu.selveza.mobileattendance;

/**
 * Custom enum for different scanning stages.
 */
enum ScanState {

  PREVIEW,
  SUCCESS,
  DONE
}
