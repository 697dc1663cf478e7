/*
 * Validates the trial form and sends it as a registration request. Name, surname and phone are
 * trimmed and must all be non-empty, and ActivationActivity's static checkedOnce flag must be set,
 * or a toast is shown and nothing is sent. The trimmed values are saved to preferences, then a
 * RegistrationRequest with device data, stored e-mail, state, language, time format and
 * night-shift choice is serialised with Gson into the single form field "json". The dialog is
 * closed before the request starts against the vendor URL with code 1001.
 */
package eu.selveza.mobileattendance.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;

import eu.selveza.mobileattendance.AppPrefs;
import eu.selveza.mobileattendance.R;
import eu.selveza.mobileattendance.device.DeviceInfo;
import eu.selveza.mobileattendance.model.request.RegistrationRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends the trial request once every field is filled and the privacy policy is accepted.
 */
class TrialOkClickListener implements View.OnClickListener {
	final ActivationActivity activity;
	final EditText name;
	final EditText surname;
	final EditText phone;
	final Spinner timeFormat;
	final CheckBox nightShift;

	TrialOkClickListener(ActivationActivity activity, EditText name,
			EditText surname, EditText phone, Spinner timeFormat,
			CheckBox nightShift) {
		this.activity = activity;
		this.name = name;
		this.surname = surname;
		this.phone = phone;
		this.timeFormat = timeFormat;
		this.nightShift = nightShift;
	}

	public void onClick(View v) {
		String n = name.getText().toString().trim();
		String s = surname.getText().toString().trim();
		String p = phone.getText().toString().trim();
		// Trimming first means a field of only spaces counts as empty.
		if (n.length() == 0 || s.length() == 0 || p.length() == 0) {
			Toast.makeText(activity, R.string.missing_fields, Toast.LENGTH_LONG).show();
			return;
		}
		// Checked after the fields, so a missing field is reported before the missing policy
		// consent.
		if (!ActivationActivity.checkedOnce) {
			Toast.makeText(activity, R.string.privacy_policy_required, Toast.LENGTH_LONG).show();
			return;
		}
		// Saved only after both checks pass, so a rejected submit leaves the stored values
		// unchanged.
		AppPrefs.setName(n);
		AppPrefs.setSurname(s);
		AppPrefs.setPhone(p);
		// Server time formats start at 1, spinner positions at 0.
		RegistrationRequest request = new RegistrationRequest(
				DeviceInfo.getDeviceId(), DeviceInfo.getDeviceModel(),
				AppPrefs.getEmail(), AppPrefs.getState(),
				ActivationActivity.language, n, s, p, null,
				timeFormat.getSelectedItemPosition() + 1, nightShift.isChecked());
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("json", new Gson().toJson(request)));
		ActivationActivity.dialog.dismiss();
		// 1001 tells this trial request apart from the PIN request, which uses 1002.
		ActivationActivity.requestInBackground(activity, activity.statusTask,
				ActivationSubmitListener.vendorUrl(),
				nameValuePairs, 1001, false);
	}
}
