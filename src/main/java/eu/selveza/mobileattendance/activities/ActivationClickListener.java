/*
 * Opens the activation screen when the view it is attached to in ShowNotificationActivity is
 * clicked.
 */
package eu.selveza.mobileattendance.activities;

import android.content.Intent;
import android.view.View;

class ActivationClickListener implements View.OnClickListener {

    private final ShowNotificationActivity activity;

    ActivationClickListener(ShowNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("eu.selveza.mobileattendance.ACTIVATION"
        );
        // NEW_TASK with CLEAR_TASK empties the current task first, so Back cannot return to the
        // notification screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
