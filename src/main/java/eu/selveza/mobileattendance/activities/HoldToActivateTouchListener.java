/*
 * Tells a long press from a short tap: a 3000 ms hold lets statusTask run the activity's
 * connectionTask, while an earlier release cancels it and shows the trial dialog.
 */
package eu.selveza.mobileattendance.activities;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

import eu.selveza.mobileattendance.MyApp;
import eu.selveza.mobileattendance.TrackerType;

class HoldToActivateTouchListener implements View.OnTouchListener {

    private final ActivationActivity activity;

    /**
     * Wall-clock press and release times in milliseconds, reset on each gesture.
     */
    private long downTime, upTime;

    HoldToActivateTouchListener(ActivationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                activity.statusTask.postDelayed(activity.connectionTask, 3000L);
                break;
            case MotionEvent.ACTION_UP:
                // Removing the pending task first means a release at 1200 ms cancels the
                // connection; after 3500 ms it has already run and removal does nothing.
                activity.statusTask.removeCallbacks(activity.connectionTask);

                upTime = System.currentTimeMillis();
                // a short tap (released before the hold delay) requests a trial instead
                if (upTime - downTime < 3000L) {
                    ((MyApp) activity.getApplication()).getTracker(
                            TrackerType.APP_TRACKER)
                            .send(new HitBuilders.EventBuilder()
                            .setCategory("Buttons")
                            .setAction("Activate")
                            .build());

                    activity.showRequestTrialDialog();
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view still gets its own touch
        // handling.
        return false;
    }
}
