/*
 * Dialog button handler that does nothing itself; AlertDialog dismisses the dialog after the
 * click, leaving server settings unchanged.
 */
package eu.selveza.mobileattendance.activities;

import android.content.DialogInterface;

class ServerSettingsCancelDialogListener implements DialogInterface.OnClickListener {
	final ServerSettingsUpdateListener parentDialog;
	
	ServerSettingsCancelDialogListener(final ServerSettingsUpdateListener parentDialog) {
		this.parentDialog = parentDialog;
	}

	public void onClick(final DialogInterface dialog, final int id) {
		// do nothing
	}
}
