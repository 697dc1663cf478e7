/*
 * Dialog button handler that closes the dialog, then records in app preferences that the first run
 * is done.
 */
package eu.selveza.mobileattendance.activities;

import android.content.DialogInterface;

import eu.selveza.mobileattendance.AppPreferences;

final class FirstRunDoneListener implements DialogInterface.OnClickListener {
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		AppPreferences.markFirstRunDone();
	}
}
