/*
 * Turns the typed company PIN into a JSON request and starts it in the background. An empty field
 * only shows a toast. Otherwise the PIN, device data, stored e-mail and state and the chosen
 * language go into a LanguageRequest, sent as the single form field "json" to the vendor URL. The
 * PIN is stored on the activity's status task and the dialog closed before the request starts.
 */
package eu.selveza.mobileattendance.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import eu.selveza.mobileattendance.AppPrefs;
import eu.selveza.mobileattendance.R;
import eu.selveza.mobileattendance.device.DeviceInfo;
import eu.selveza.mobileattendance.model.request.LanguageRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Requests this device for the company whose PIN is typed.
 */
class PinSubmitClickListener implements View.OnClickListener {
	final ActivationActivity activity;
	final EditText pin;

	PinSubmitClickListener(ActivationActivity activity, EditText pin) {
		this.activity = activity;
		this.pin = pin;
	}

	public void onClick(View v) {
		// Only exactly empty text is caught here; anything else goes on to Integer.parseInt.
		if ("".equals(pin.getText().toString())) {
			Toast.makeText(activity, R.string.missing_fields, Toast.LENGTH_LONG).show();
			return;
		}
		int value = Integer.parseInt(pin.getText().toString());
		LanguageRequest request = new LanguageRequest(DeviceInfo.getDeviceId(),
				DeviceInfo.getDeviceModel(), AppPrefs.getEmail(),
				AppPrefs.getState(), ActivationActivity.language, value);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("json", new Gson().toJson(request)));
		// Set before the request starts, so the status task already has the PIN when it runs.
		activity.statusTask.requestedPin = value;
		ActivationActivity.dialog.dismiss();
		// 1002 tells this request apart from the trial request, which uses 1001.
		ActivationActivity.requestInBackground(activity, activity.statusTask,
				ActivationSubmitListener.vendorUrl(),
				nameValuePairs, 1002, false);
	}
}
