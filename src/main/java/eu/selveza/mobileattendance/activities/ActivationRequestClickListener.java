/*
 * Builds a LanguageSetRequest from the device id and model, the stored e-mail, state and PIN, and
 * the activation screen's language. It serializes that request as the single form field "json" and
 * posts it in the background to the vendor URL under request code 1004.
 */
package eu.selveza.mobileattendance.activities;

import android.view.View;

import com.google.gson.Gson;

import eu.selveza.mobileattendance.AppPrefs;
import eu.selveza.mobileattendance.device.DeviceInfo;
import eu.selveza.mobileattendance.model.request.LanguageSetRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Asks the server to renew a suspended licence.
 */
class ActivationRequestClickListener implements View.OnClickListener {
	final ActivationActivity activity;

	ActivationRequestClickListener(ActivationActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		LanguageSetRequest request = new LanguageSetRequest(
				DeviceInfo.getDeviceId(), DeviceInfo.getDeviceModel(),
				AppPrefs.getEmail(), AppPrefs.getState(),
				ActivationActivity.language, AppPrefs.getPin());
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("json", new Gson().toJson(request)));
		// 1004 is the code that ActivationResponseHandler treats as renewal: on a status-200
		// answer it sets the state to 3.
		ActivationActivity.requestInBackground(activity, activity.statusTask,
				ActivationSubmitListener.vendorUrl(),
				nameValuePairs, 1004, false);
	}
}
