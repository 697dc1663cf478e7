/*
 * Opens the billing-details screen by starting an implicit intent with a custom action string,
 * which resolves to whichever activity declares that action.
 */
package eu.selveza.mobileattendance.activities;

import android.content.Intent;
import android.view.View;

class BillingDetailsClickListener implements View.OnClickListener {

	final SelectPriceActivity activity;

	BillingDetailsClickListener(final SelectPriceActivity activity) {
		this.activity = activity;
	}

	public void onClick(final View v) {
		Intent intent = new Intent("eu.selveza.mobileattendance.BILLING_DETAILS");
		activity.startActivity(intent);
	}
}
