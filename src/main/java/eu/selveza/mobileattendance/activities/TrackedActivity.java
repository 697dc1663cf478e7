package eu.selveza.mobileattendance.activities;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;

/**
 * Base of the app's screens: reports each screen's start and stop to the analytics tracker.
 */
public class TrackedActivity extends Activity {

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }
}
