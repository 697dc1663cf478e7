/*
 * Closes ShowDiscountActivity when the attached view is clicked, returning to whatever activity
 * lies beneath it in the back stack.
 */
package eu.selveza.mobileattendance.activities;

import android.view.View;

class CloseDiscountClickListener implements View.OnClickListener {

    private final ShowDiscountActivity activity;

    CloseDiscountClickListener(ShowDiscountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
