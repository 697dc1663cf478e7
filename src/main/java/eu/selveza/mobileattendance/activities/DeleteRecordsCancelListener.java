/*
 * Acts as the cancel button of the delete-all-records confirmation; it only dismisses the dialog,
 * so every record stays in place.
 */
package eu.selveza.mobileattendance.activities;

import android.content.DialogInterface;

class DeleteRecordsCancelListener implements
		DialogInterface.OnClickListener {
	
	final DeleteRecordsPreferenceListener parentListener;

	DeleteRecordsCancelListener(final DeleteRecordsPreferenceListener parentListener) {
		this.parentListener = parentListener;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
