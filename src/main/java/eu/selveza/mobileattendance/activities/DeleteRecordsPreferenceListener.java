/*
 * Handles a click on the delete-all-records preference with a confirmation dialog. OK runs
 * ConfirmDeleteRecordsListener and Cancel runs DeleteRecordsCancelListener. Both are given this
 * listener to reach the activity.
 */
package eu.selveza.mobileattendance.activities;

import android.app.AlertDialog;
import android.preference.Preference;

import eu.selveza.mobileattendance.R;

class DeleteRecordsPreferenceListener implements Preference.OnPreferenceClickListener {
	
	final PreferencesActivity activity;

	DeleteRecordsPreferenceListener(final PreferencesActivity activity) {
		this.activity = activity;
	}

	public boolean onPreferenceClick(final Preference preference) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.delete_all_records)
				.setMessage(R.string.delete_all_records_message)
				.setPositiveButton(R.string.ok,
						new ConfirmDeleteRecordsListener(this))
				.setNegativeButton(R.string.cancel,
						new DeleteRecordsCancelListener(this)).show();
		// Returning true marks the preference click as handled.
		return true;
	}
}
