/*
 * OK handler for the upload-success dialog; its body is empty and AlertDialog dismisses the dialog
 * after the click.
 */
package eu.selveza.mobileattendance.activities;

import android.content.DialogInterface;

class UploadSuccessDialogListener implements DialogInterface.OnClickListener {
	final PicasaUploadReceiver parentReceiver;

	UploadSuccessDialogListener(final PicasaUploadReceiver parentReceiver) {
		this.parentReceiver = parentReceiver;
	}

	public void onClick(final DialogInterface dialog, final int id) {
		// do nothing
	}
}
