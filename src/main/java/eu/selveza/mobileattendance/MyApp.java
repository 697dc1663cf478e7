/*
 * Application subclass that publishes its context through a static getter for the settings
 * classes. It also hands out analytics trackers, creating each one on first request and reusing it
 * afterwards.
 */
package eu.selveza.mobileattendance;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class MyApp extends Application {
    
    /**
     * Null until onCreate runs; it is static so code without a Context can open preferences.
     */
    private static Context appContext;
    private HashMap<TrackerType, Tracker> trackers;

    public static Location lastLocation;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Synchronized so two threads asking for the same type cannot both create a tracker. A type
     * other than the two handled here is never stored, so the call returns null.
     */
    public synchronized Tracker getTracker(TrackerType trackerType) {
        if (!trackers.containsKey(trackerType)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            if (trackerType == TrackerType.APP_TRACKER) {
                trackers.put(trackerType, analytics.newTracker(R.xml.app_tracker));
            } else if (trackerType == TrackerType.GLOBAL_TRACKER) {
                trackers.put(trackerType, analytics.newTracker(R.xml.global_tracker));
            }
        }
        return trackers.get(trackerType);
    }
    
    public MyApp() {
        trackers = new HashMap<>();
    }

    @Override
    public void onCreate() {
        super.onCreate();        
        appContext = getApplicationContext();
    }
}
