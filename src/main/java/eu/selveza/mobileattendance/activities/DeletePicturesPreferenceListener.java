/*
 * Handles a click on the delete-all-pictures preference by showing a confirmation dialog. Its OK
 * button runs ConfirmDeletePicturesListener and its Cancel button runs
 * DeletePicturesCancelListener. Each receives this listener to reach the activity.
 */
package eu.selveza.mobileattendance.activities;

import android.app.AlertDialog;
import android.preference.Preference;

import eu.selveza.mobileattendance.R;

class DeletePicturesPreferenceListener implements
		Preference.OnPreferenceClickListener {
	final PreferencesActivity activity;

	DeletePicturesPreferenceListener(final PreferencesActivity activity) {
		this.activity = activity;
	}

	public boolean onPreferenceClick(final Preference preference) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.delete_all_pictures)
				.setMessage(R.string.delete_all_pictures_message)
				.setPositiveButton(R.string.ok,
						new ConfirmDeletePicturesListener(this))
				.setNegativeButton(R.string.cancel,
						new DeletePicturesCancelListener(this)).show();
		// Returning true marks the preference click as handled.
		return true;
	}
}
