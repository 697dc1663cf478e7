/*
 * Ok handler for the load failure dialog: finishes the ServerPreferencesActivity held by the task,
 * since its form was never filled from the server.
 */
package eu.selveza.mobileattendance.activities;

import android.content.DialogInterface;

class LoadSettingsErrorClickListener implements DialogInterface.OnClickListener {

    private final LoadSettingsTask task;

    LoadSettingsErrorClickListener(LoadSettingsTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        task.activity.finish();
    }
}
