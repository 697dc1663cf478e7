/*
 * Runs as the confirm button of the delete-all-records dialog. It removes every stored record
 * through AttendanceSubmitter, disables the delete entry and shows a zero record count before a
 * toast.
 */
package eu.selveza.mobileattendance.activities;

import android.content.DialogInterface;
import android.widget.Toast;

import eu.selveza.mobileattendance.R;
import eu.selveza.mobileattendance.network.AttendanceSubmitter;

class ConfirmDeleteRecordsListener implements DialogInterface.OnClickListener {
	final DeleteRecordsPreferenceListener parentListener;
	
	ConfirmDeleteRecordsListener(final DeleteRecordsPreferenceListener parentListener) {
		this.parentListener = parentListener;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		
		AttendanceSubmitter.deleteAllRecords(parentListener.activity);
		parentListener.activity
				.findPreference("info_delete_all_records")
				.setEnabled(false);
		// The summary is written as 0 without querying again, so it relies on deleteAllRecords
		// having finished by the time it returns.
		parentListener.activity
				.findPreference("info_num_of_records")
				.setSummary(
						parentListener.activity.getString(R.string.num_of_records_in_db,
								String.valueOf(0)));
		Toast.makeText(parentListener.activity, R.string.all_records_deleted,
				Toast.LENGTH_LONG).show();
	}
}
