package eu.selveza.mobileattendance.activities;

import android.content.DialogInterface;

class SyncCancelDialogListener implements DialogInterface.OnClickListener {
	final SyncPreferenceClickListener parentListener;
	
	SyncCancelDialogListener(final SyncPreferenceClickListener parentListener) {
		this.parentListener = parentListener;
	}

	public void onClick(DialogInterface dialog, int id) {
		// do nothing
	}
}
