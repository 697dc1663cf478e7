/*
 * Asks before reloading the server settings. A click on the view builds one of two dialogs: a
 * no-network notice when there is no active network, or a confirmation whose positive button is
 * this same object. That button's click is the DialogInterface callback, which starts
 * SaveSettingsTask on the stored settings URL.
 */
package eu.selveza.mobileattendance.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;

import eu.selveza.mobileattendance.AppPrefs;
import eu.selveza.mobileattendance.R;

class ServerSettingsUpdateListener implements View.OnClickListener, DialogInterface.OnClickListener {
	final ServerPreferencesActivity activity;

	ServerSettingsUpdateListener(final ServerPreferencesActivity activity) {
		this.activity = activity;
	}

	public void onClick(final View v) {
		ConnectivityManager connect = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (connect.getActiveNetworkInfo() == null) {
			builder.setTitle(activity.getString(R.string.info));
			builder.setMessage(activity.getString(R.string.network_problem))
					.setCancelable(false)
					.setPositiveButton(activity.getString(R.string.button_ok),
							new ServerSettingsNoOpDialogListener(this));
		} else {
			// Passing this as the positive listener sends the OK click to the DialogInterface
			// onClick below.
			builder.setTitle(R.string.update_server_settings)
					.setMessage(R.string.update_server_settings_message)
					.setPositiveButton(R.string.ok, this)
					.setNegativeButton(R.string.cancel,
							new ServerSettingsCancelDialogListener(this));
		}
		builder.create().show();
	}

	public void onClick(final DialogInterface dialog, final int id) {
		// The button id is ignored because this listener is only registered on the positive
		// button.
		new SaveSettingsTask(activity).execute(AppPrefs.getSettingsUrl());
	}
}
