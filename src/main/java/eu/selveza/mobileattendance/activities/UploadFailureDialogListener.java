/*
 * OK handler for the upload-failure dialog; it does nothing itself, and AlertDialog dismisses the
 * dialog after the click.
 */
package eu.selveza.mobileattendance.activities;

import android.content.DialogInterface;

class UploadFailureDialogListener implements DialogInterface.OnClickListener {
	final PicasaUploadReceiver parentReceiver;

	UploadFailureDialogListener(final PicasaUploadReceiver parentReceiver) {
		this.parentReceiver = parentReceiver;
	}

	public void onClick(final DialogInterface dialog, final int id) {
		// do nothing
	}
}
