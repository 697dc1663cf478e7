package eu.selveza.mobileattendance.activities;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tells short taps from long presses with a 3000 ms threshold.
 */
class ScanTouchListener implements View.OnTouchListener {
	final MainActivity activity;
	long downTime;
	long upTime;

	ScanTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downTime = System.currentTimeMillis();
			// The admin dialog task runs only if the finger stays down for 3 s; lifting earlier
			// cancels it.
			activity.dialogHandler.postDelayed(activity.showAdminDialogTask, 3000);
			break;
		case MotionEvent.ACTION_UP:
			activity.dialogHandler.removeCallbacks(activity.showAdminDialogTask);
			upTime = System.currentTimeMillis();
			// A short tap starts a departure scan; a long press is handled by the delayed task
			if (upTime - downTime < 3000) {
				Intent intent = new Intent("eu.selveza.mobileattendance.SCAN");
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE");

				activity.startActivityForResult(intent, 2);
			}
			break;
		}

		// Returning false leaves the event to the view's normal handling.
		return false;
	}
}
