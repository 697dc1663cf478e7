/*
 * On every selection in the country spinner, attaches the same payment method adapter to its
 * spinner and selects the saved payment method. The chosen country itself is never read.
 */
package eu.selveza.mobileattendance.activities;

import android.view.View;
import android.widget.AdapterView;

import eu.selveza.mobileattendance.ContactSettings;

/**
 * Sets the payment method list once a country is chosen and selects the saved method.
 */
class CountrySelectedListener implements AdapterView.OnItemSelectedListener {

	final BillingDetailsActivity activity;

	CountrySelectedListener(final BillingDetailsActivity activity) {
		this.activity = activity;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.paymentMethodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		activity.paymentMethodSpinner.setAdapter(activity.paymentMethodAdapter);
		// The saved value is used as a position, so it must lie within the adapter's range.
		activity.paymentMethodSpinner.setSelection(ContactSettings.getPaymentMethod());
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
