/*
 * Closes the dialog held in the static ActivationActivity.dialog field when the clicked view
 * fires.
 */
package eu.selveza.mobileattendance.activities;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
	final ActivationActivity activity;

	DismissDialogClickListener(ActivationActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		ActivationActivity.dialog.dismiss();
	}
}
