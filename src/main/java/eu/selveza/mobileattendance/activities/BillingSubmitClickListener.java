/*
 * Validates the billing form on click, builds a CompanyRequest, shows a progress dialog and starts
 * SubmitTask. SubmitTask posts the JSON off the main thread and parses the reply as a PinResponse.
 * onPostExecute runs back on the main thread: it dismisses the dialog, then either opens
 * ConfirmationActivity with the pin or stores an alert in the activity's alertDialog field.
 */
package eu.selveza.mobileattendance.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import eu.selveza.mobileattendance.AppPrefs;
import eu.selveza.mobileattendance.R;
import eu.selveza.mobileattendance.device.DeviceInfo;
import eu.selveza.mobileattendance.model.CountryItem;
import eu.selveza.mobileattendance.model.request.CompanyRequest;
import eu.selveza.mobileattendance.model.response.PinResponse;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Checks the billing form and sends it as a CompanyRequest. An answer with status 200 carries the
 * customer pin, which ConfirmationActivity shows.
 */
class BillingSubmitClickListener implements View.OnClickListener {

	final BillingDetailsActivity activity;

	BillingSubmitClickListener(final BillingDetailsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Trimming makes a field that holds only whitespace count as empty.
	 */
	private static String text(EditText field) {
		return field.getText().toString().trim();
	}

	public void onClick(final View v) {
		// The VAT id and the second and third e-mail may stay empty.
		if ("".equals(text(activity.companyField)) || "".equals(text(activity.streetField))
				|| "".equals(text(activity.cityField)) || "".equals(text(activity.zipField))
				|| "".equals(text(activity.companyIdField)) || "".equals(text(activity.email1Field))) {
			Toast.makeText(activity, R.string.missing_fields, Toast.LENGTH_LONG).show();
			return;
		}
		// The payment method goes as the spinner's position. The selected country must be a
		// CountryItem. The processing speed adapter's items must be integer strings: an item "24"
		// becomes 24.
		CompanyRequest request = new CompanyRequest(DeviceInfo.getDeviceId(),
				DeviceInfo.getDeviceModel(), AppPrefs.getEmail(), AppPrefs.getState(),
				AppPrefs.getPin(), Locale.getDefault().getLanguage(), text(activity.companyField),
				text(activity.streetField), text(activity.cityField), text(activity.zipField),
				((CountryItem) activity.countriesSpinner.getSelectedItem()).getCode(),
				text(activity.companyIdField), null, text(activity.vatIdField),
				activity.paymentMethodSpinner.getSelectedItemPosition(),
				Integer.parseInt(activity.processingSpeedValuesAdapter.getItem(
						activity.processingSpeedSpinner.getSelectedItemPosition()).toString()),
				text(activity.email1Field), text(activity.email2Field), text(activity.email3Field), 0);
		List<NameValuePair> params = new ArrayList<NameValuePair>(1);
		params.add(new BasicNameValuePair("json", new Gson().toJson(request)));
		// This dialog is shown before the task starts. onPostExecute dismisses it whatever the
		// outcome.
		activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.working));
		new SubmitTask().execute(params);
	}

	class SubmitTask extends AsyncTask<List, Void, PinResponse> {

		@Override
		protected PinResponse doInBackground(List... params) {
			// postForm may return null, and the next line turns that into a null response.
			InputStream in = ActivationActivity.postForm(ActivationSubmitListener.vendorUrl(), params[0]);
			// try-with-resources closes the stream on every path, and a null resource is allowed.
			try (InputStream body = in) {
				return body == null ? null : new Gson().fromJson(new InputStreamReader(body, "UTF-8"), PinResponse.class);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(PinResponse response) {
			activity.progressDialog.dismiss();
			// Both a null response and any status other than 200 lead to the alert branch.
			if (response != null && response.status == 200) {
				Intent intent = new Intent(activity, ConfirmationActivity.class);
				intent.putExtra("pin", response.pin);
				activity.startActivity(intent);
			} else {
				// 402: the payment has not arrived yet.
				activity.alertDialog = new AlertDialog.Builder(activity).setTitle(R.string.info)
						.setMessage(response != null && response.status == 402 ? R.string.billing_unpaid
								: R.string.communication_error_occured)
						.setPositiveButton(android.R.string.ok, null).show();
			}
		}
	}
}
