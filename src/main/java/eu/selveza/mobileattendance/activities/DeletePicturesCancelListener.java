/*
 * Acts as the cancel button of the delete-all-pictures confirmation; dismissing the dialog is its
 * only action, so no pictures are touched.
 */
package eu.selveza.mobileattendance.activities;

import android.content.DialogInterface;

class DeletePicturesCancelListener implements
		DialogInterface.OnClickListener {
	final DeletePicturesPreferenceListener parentListener;
	
	DeletePicturesCancelListener(final DeletePicturesPreferenceListener parentListener) {
		this.parentListener = parentListener;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
