/*
 * Closes the billing details screen when the view is clicked, by finishing the activity.
 */
package eu.selveza.mobileattendance.activities;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final BillingDetailsActivity activity;

	CloseClickListener(final BillingDetailsActivity activity) {
		this.activity = activity;
	}

	public void onClick(final View v) {
		activity.finish();
	}
}
