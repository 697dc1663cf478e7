/*
 * Finishes the server preferences activity when the dialog button it is attached to is pressed,
 * closing that screen.
 */
package eu.selveza.mobileattendance.activities;

import android.content.DialogInterface;

class ServerFinishDialogListener implements DialogInterface.OnClickListener {
	final ServerPreferencesActivity activity;
	
	ServerFinishDialogListener(final ServerPreferencesActivity activity) {
		this.activity = activity;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		activity.finish();
	}
}
