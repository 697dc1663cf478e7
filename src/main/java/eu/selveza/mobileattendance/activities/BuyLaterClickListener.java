/*
 * Handles the "Buy Later" button: logs an analytics button event through the application's app
 * tracker, then restarts navigation at the activation screen.
 */
package eu.selveza.mobileattendance.activities;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

import eu.selveza.mobileattendance.MyApp;
import eu.selveza.mobileattendance.TrackerType;

class BuyLaterClickListener implements View.OnClickListener {

    private final ShowNotificationActivity activity;

    BuyLaterClickListener(ShowNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((MyApp) activity.getApplication()).getTracker(
                TrackerType.APP_TRACKER)
                .send(new HitBuilders.EventBuilder()
                .setCategory("Buttons")
                .setAction("Buy Later")
                .build());

        // Same destination and flags as ActivationClickListener: the activation screen becomes the
        // root of a fresh task, so Back does not lead back to this notification.
        Intent intent = new Intent("eu.selveza.mobileattendance.ACTIVATION"
        );
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
