/*
 * Closes the given dialog when its view is clicked; the stored MainActivity plays no part in the
 * click.
 */
package eu.selveza.mobileattendance.activities;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final MainActivity activity;
	final Dialog dialog;

	DismissClickListener(final MainActivity activity, final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(final View v) {
		dialog.dismiss();
	}
}
