/*
 * Checks a four-digit activation key typed into the PIN field, then either sends an activation
 * request or shows a delay before an incorrect-key notice. A key passes when dividing it by 97
 * leaves 1. A passing key is serialized with Gson, together with device, preference and language
 * data, into one form field named json. That field goes to ActivationActivity.requestInBackground
 * with request code 1003. Any other non-empty input shows a progress dialog stored in the shared
 * static ActivationActivity.progressDialog and posts IncorrectKeyRunnable five seconds later.
 */
package eu.selveza.mobileattendance.activities;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import eu.selveza.mobileattendance.AppPrefs;
import eu.selveza.mobileattendance.R;
import eu.selveza.mobileattendance.device.DeviceInfo;
import eu.selveza.mobileattendance.model.request.KeyLanguageRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class ActivationSubmitListener implements View.OnClickListener {

	final ActivationActivity activity;
	final EditText pinField;

	ActivationSubmitListener(final ActivationActivity activity, final EditText pinField) {
		this.activity = activity;
		this.pinField = pinField;
	}

	/**
	 * The vendor's server: a setting whose default is its published address.
	 */
	static String vendorUrl() {
		return System.getProperty("mobileattendance.vendor.url", "https://script.google.com/macros/s/YOUR_SCRIPT_ID/exec");
	}

	public void onClick(final View v) {
		// Empty input only shows a toast; no dialog is opened and no request is sent.
		if ("".equals(pinField.getText().toString())) {
			Toast.makeText(activity, R.string.missing_fields,
					Toast.LENGTH_LONG).show();
		} else if (pinField.getText().toString().length() == 4) {
			// Length is checked before parsing, but any non-digit character still makes
			// Integer.parseInt throw NumberFormatException.
			final int key = Integer.parseInt(pinField.getText().toString());
			// Example: 1165 = 12 × 97 + 1, so the remainder is 1 and the key passes; 1166 leaves 2
			// and takes the delayed failure path.
			final int remainder = key % 97;
			if (remainder == 1) {
				// valid pin, activate device
				final KeyLanguageRequest keyModel = new KeyLanguageRequest(
						DeviceInfo.getDeviceId(),
						DeviceInfo.getDeviceModel(), AppPrefs.getEmail(),
						AppPrefs.getState(), ActivationActivity.language,
						AppPrefs.getPin(), Integer.parseInt(pinField.getText().toString()));
				final String json = new Gson().toJson(keyModel);
				final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				nameValuePairs.add(new BasicNameValuePair("json",
						json));
				// The activity's statusTask, request code 1003 and the false flag are handed to
				// requestInBackground along with the URL and the single json pair.
				ActivationActivity.requestInBackground(activity,
						activity.statusTask, vendorUrl(),
						nameValuePairs, 1003,
						false);
			} else {
				ActivationActivity.progressDialog = ProgressDialog.show(activity,
						"", activity.getString(R.string.working));
				// The dialog goes into the static field shared with ActivationActivity, and
				// IncorrectKeyRunnable runs on this thread's looper after 5000 ms.
				new Handler().postDelayed(new IncorrectKeyRunnable(this), 5000);

			}
		} else {
			// Input of any length other than four takes the same delayed path as a wrong
			// four-digit key.
			ActivationActivity.progressDialog = ProgressDialog.show(activity, "",
					activity.getString(R.string.working));
			new Handler().postDelayed(new IncorrectKeyRunnable(this), 5000);

		}
	}
}
