/*
 * Sends the user back to the main screen from the confirmation screen by starting the app's MAIN
 * action.
 */
package eu.selveza.mobileattendance.activities;

import android.content.Intent;
import android.view.View;

class ReturnToMainListener implements View.OnClickListener {
    final ConfirmationActivity activity;

    ReturnToMainListener(ConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent("eu.selveza.mobileattendance.MAIN");
        // Clearing the task ensures the back stack holds only the main screen.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(i);
    }
}
