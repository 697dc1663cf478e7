/*
 * Handles the back button on the price-selection screen. If that screen is the root of its task,
 * it starts the activation screen in a fresh task. Otherwise it finishes and returns to the screen
 * beneath.
 */
package eu.selveza.mobileattendance.activities;

import android.content.Intent;
import android.view.View;

class ActivationBackClickListener implements View.OnClickListener {

	final SelectPriceActivity activity;

	ActivationBackClickListener(final SelectPriceActivity activity) {
		this.activity = activity;
	}

	public void onClick(final View v) {
		// A task root has nothing beneath it, so finishing would leave an empty task; NEW_TASK
		// with CLEAR_TASK replaces the whole task with the activation screen instead.
		if (activity.isTaskRoot()) {
			Intent intent = new Intent("eu.selveza.mobileattendance.ACTIVATION");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(intent);
		} else {
			activity.finish();
		}
	}
}
