/*
 * Starts the activity registered for the SELECT_PRICE action when the view is clicked, using the
 * ActivationActivity passed to the constructor.
 */
package eu.selveza.mobileattendance.activities;

import android.content.Intent;
import android.view.View;

class ActivationButtonListener implements View.OnClickListener {
	final ActivationActivity activity;

	ActivationButtonListener(ActivationActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent("eu.selveza.mobileattendance.SELECT_PRICE");
		activity.startActivity(intent);
	}
}
