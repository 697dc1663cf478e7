/*
 * Ok handler for the save failure dialog: it does nothing more, so ServerPreferencesActivity stays
 * open with the entered values.
 */
package eu.selveza.mobileattendance.activities;

import android.content.DialogInterface;

class SaveErrorClickListener implements DialogInterface.OnClickListener {

    private final SaveSettingsTask task;

    SaveErrorClickListener(SaveSettingsTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {

    }
}
