/*
 * Starts the app's SCAN action in QR-code mode for a result, with the request code chosen by which
 * button was clicked.
 */
package eu.selveza.mobileattendance.activities;

import android.content.Intent;
import android.view.View;

import eu.selveza.mobileattendance.R;

class ScanButtonListener implements View.OnClickListener {
	final MainActivity activity;

	ScanButtonListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent("eu.selveza.mobileattendance.SCAN");
		intent.putExtra("SCAN_MODE", "QR_CODE_MODE");

		// Request code 1 scans an arrival, 2 a departure
		switch (v.getId()) {
		case R.id.b_arrival:
			activity.startActivityForResult(intent, 1);
			break;
		case R.id.b_leave:
			activity.startActivityForResult(intent, 2);
			break;
		}
	}
}
