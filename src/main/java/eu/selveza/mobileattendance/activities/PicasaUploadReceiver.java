/*
 * Receives upload-result broadcasts with path, code and message extras. It acts only on the
 * broadcast whose path matches the activity's pending imagePath. It clears that path and dismisses
 * the shared static progress dialog if it is showing. It then shows a non-cancelable result
 * dialog: on HTTP 201 Created it re-enables the picture-size and upload preferences and names the
 * album. On any other code it shows the code and message.
 */
package eu.selveza.mobileattendance.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import eu.selveza.mobileattendance.AppPreferences;
import eu.selveza.mobileattendance.R;

import org.apache.http.HttpStatus;

class PicasaUploadReceiver extends BroadcastReceiver {
	
	final PreferencesActivity activity;

	PicasaUploadReceiver(final PreferencesActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String path = intent.getExtras().getString("path");
		final String code = intent.getExtras().getString("code");
		// A null path extra would make equalsIgnoreCase throw; a broadcast for another picture is
		// ignored and leaves the dialog as it is.
		if (path.equalsIgnoreCase(activity.imagePath)) {
			// Clearing imagePath means a repeated broadcast for the same path is ignored.
			activity.imagePath = "";
			if (PreferencesActivity.progressDialog != null
					&& PreferencesActivity.progressDialog.isShowing()) {
				PreferencesActivity.progressDialog.dismiss();
			}
			// The code arrives as a string, so it is compared with "201" built from the status
			// constant.
			if (code.equals(String.valueOf(HttpStatus.SC_CREATED))) {
				activity
						.findPreference(
								"preferences_facecapture_picture_sizes")
						.setEnabled(true);
				activity
						.findPreference(
								"preferences_facecapture_upload_pictures")
						.setEnabled(true);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						activity);
				builder.setTitle(activity.getString(R.string.result));
				builder.setMessage(
						activity.getString(R.string.picasa_upload_success,
								AppPreferences.getPicasaAlbumName()))
						.setCancelable(false)
						.setPositiveButton(
								activity.getString(R.string.button_ok),
								new UploadSuccessDialogListener(this));
				final AlertDialog alert = builder.create();
				alert.show();

			} else {
				String message = intent.getExtras().getString("message");
				// A missing message is shown as empty text rather than the word null.
				if (message == null) {
					message = "";
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(
						activity);
				builder.setTitle(activity.getString(R.string.result));
				builder.setMessage(
						activity.getString(R.string.picasa_upload_failure)
								+ "Code: " + code + " Message: " + message)
						.setCancelable(false)
						.setPositiveButton("Ok",
								new UploadFailureDialogListener(this));
				final AlertDialog alert = builder.create();
				alert.show();

			}
		}
	}
}
