/*
 * Opens the billing details screen from ShowDiscountActivity; no flags are set, so the discount
 * screen stays underneath and Back returns to it.
 */
package eu.selveza.mobileattendance.activities;

import android.content.Intent;
import android.view.View;

class DiscountBillingDetailsClickListener implements View.OnClickListener {

    private final ShowDiscountActivity activity;

    DiscountBillingDetailsClickListener(ShowDiscountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent("eu.selveza.mobileattendance.BILLING_DETAILS"));
    }
}
