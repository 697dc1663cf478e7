/*
 * Handles the "Buy Now" button: records an analytics event under the Buttons category, then opens
 * the price selection screen.
 */
package eu.selveza.mobileattendance.activities;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

import eu.selveza.mobileattendance.MyApp;
import eu.selveza.mobileattendance.TrackerType;

class BuyNowClickListener implements View.OnClickListener {

    private final ShowNotificationActivity activity;

    BuyNowClickListener(ShowNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((MyApp) activity.getApplication()).getTracker(
                TrackerType.APP_TRACKER)
                .send(new HitBuilders.EventBuilder()
                .setCategory("Buttons")
                .setAction("Buy Now")
                .build());

        // Unlike Buy Later, this goes to price selection; the flags clear the current task, so
        // this notification screen is gone once the new one starts.
        Intent intent = new Intent("eu.selveza.mobileattendance.SELECT_PRICE");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
