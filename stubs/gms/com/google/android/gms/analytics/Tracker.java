/*
 * Stand-in for Google Play services analytics (not served to this build): a tracker that writes
 * each hit to the log instead of sending it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    public void send(Map<String, String> hit) {
        Log.d("Tracker", String.valueOf(hit));
    }
}
