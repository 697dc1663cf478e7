/*
 * Handles each finished activation request. It first closes the progress dialog. It shows a
 * communication error when no ServerResponse came, and a refusal when the response status isn't
 * 200. Otherwise it sets the stored PIN and state according to the request code. It then copies
 * the response's settings into AppPrefs, schedules the repeating alarm, closes the activation
 * dialog and has the activity dispatch on the new state.
 */
package eu.selveza.mobileattendance.activities;

import android.os.Handler;
import android.os.Message;

import eu.selveza.mobileattendance.AppPrefs;
import eu.selveza.mobileattendance.R;
import eu.selveza.mobileattendance.device.DialogHelper;
import eu.selveza.mobileattendance.model.response.ServerResponse;
import eu.selveza.mobileattendance.receivers.AlarmReceiver;

/**
 * Takes the answers of the activation screen's requests: 1001 trial, 1002 device request, 1003
 * activation key, 1004 renewal. 200 means no answer came.
 */
class ActivationResponseHandler extends Handler {
	final ActivationActivity activity;

	/**
	 * The PIN of the pending device request; it becomes the device's PIN when the server accepts.
	 */
	int requestedPin;

	ActivationResponseHandler(ActivationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The dialog is closed before any branch, so it also goes away on errors.
		if (ActivationActivity.progressDialog != null && ActivationActivity.progressDialog.isShowing()) {
			ActivationActivity.progressDialog.dismiss();
		}
		ServerResponse sr = (ServerResponse) msg.obj;
		if (msg.what == 200 || sr == null) {
			DialogHelper.showMessage(activity, R.string.communication_error,
					R.string.communication_error_occured, android.R.string.ok);
			return;
		}
		if (sr.status != 200) {
			DialogHelper.showMessage(activity, R.string.info,
					R.string.request_refused, android.R.string.ok);
			return;
		}
		switch (msg.what) {
		case 1001:
			// A trial stores a fixed PIN and stamps the activation time.
			AppPrefs.setPin(1111);
			AppPrefs.setActivationTimestamp(System.currentTimeMillis());
			AppPrefs.setState(3);
			break;
		case 1002:
			AppPrefs.setPin(requestedPin);
			AppPrefs.setState(2);
			break;
		case 1003:
		case 1004:
			AppPrefs.setState(3);
			break;
		}
		// A null URL or a zero field means "no change", so values stored earlier stay in place.
		if (sr.url != null)
			AppPrefs.setSettingsUrl(sr.url);
		if (sr.timeout > 0)
			AppPrefs.setTimeout(sr.timeout);
		if (sr.max > 0)
			AppPrefs.setMaxAttempts(sr.max);
		if (sr.api > 0)
			AppPrefs.setApi(sr.api);
		if (sr.interval > 0) {
			AppPrefs.setInterval(sr.interval);
			// The interval is in seconds. For example, 60 puts the first alarm at now + 60000 ms,
			// and 1000L keeps the product in long.
			AlarmReceiver.scheduleRepeating(activity, System.currentTimeMillis()
					+ sr.interval * 1000L);
		}
		if (ActivationActivity.dialog != null && ActivationActivity.dialog.isShowing()) {
			ActivationActivity.dialog.dismiss();
		}
		activity.dispatchState();
	}
}
