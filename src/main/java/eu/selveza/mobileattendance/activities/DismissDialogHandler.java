/*
 * Handles messages sent to it on its thread: code 202 dismisses MainActivity's static time dialog
 * if it is showing, and other codes are ignored.
 */
package eu.selveza.mobileattendance.activities;

import android.os.Handler;
import android.os.Message;

class DismissDialogHandler extends Handler {
	final MainActivity activity;

	DismissDialogHandler(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 202:
			try {
				if (MainActivity.timeDialog != null && MainActivity.timeDialog.isShowing()) {
					MainActivity.timeDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// This runs even if dismiss throws, so later null checks always treat the dialog
				// as gone.
				MainActivity.timeDialog = null;
			}

			break;
		}
	}
}
