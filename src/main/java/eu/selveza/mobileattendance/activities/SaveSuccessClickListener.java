/*
 * Ok handler for the saved-changes dialog: finishes the ServerPreferencesActivity held by the
 * task, closing the settings form after a confirmed save.
 */
package eu.selveza.mobileattendance.activities;

import android.content.DialogInterface;

class SaveSuccessClickListener implements DialogInterface.OnClickListener {

    private final SaveSettingsTask task;

    SaveSuccessClickListener(SaveSettingsTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        task.activity.finish();
    }
}
