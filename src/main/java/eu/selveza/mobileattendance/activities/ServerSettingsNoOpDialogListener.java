/*
 * Dialog button handler with an empty body; AlertDialog closes the dialog after the click and
 * server settings stay unchanged.
 */
package eu.selveza.mobileattendance.activities;

import android.content.DialogInterface;

class ServerSettingsNoOpDialogListener implements DialogInterface.OnClickListener {
	final ServerSettingsUpdateListener parentDialog;
	
	ServerSettingsNoOpDialogListener(final ServerSettingsUpdateListener parentDialog) {
		this.parentDialog = parentDialog;
	}

	public void onClick(final DialogInterface dialog, final int id) {
		// do nothing
	}
}
