/*
 * Names the two tracker kinds passed to MyApp.getTracker when sending analytics events.
 */
package eu.selveza.mobileattendance;

public enum TrackerType {
	APP_TRACKER,
	GLOBAL_TRACKER
}
