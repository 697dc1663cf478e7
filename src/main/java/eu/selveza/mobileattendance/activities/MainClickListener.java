/*
 * Opens the main screen from ActivationActivity; no task flags are set, so the activation screen
 * stays below it and Back returns there.
 */
package eu.selveza.mobileattendance.activities;

import android.content.Intent;
import android.view.View;

class MainClickListener implements View.OnClickListener {

    private final ActivationActivity activity;

    MainClickListener(ActivationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent("eu.selveza.mobileattendance.MAIN"));
    }
}
