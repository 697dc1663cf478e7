/*
 * Handles a click on the Picasa account preference. Without an active network it only shows a
 * notice whose OK button does nothing beyond closing it. With a network it forgets the saved
 * account and token, revoking the cached token first, then opens the activity's account picker so
 * a new account can be chosen.
 */
package eu.selveza.mobileattendance.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.Preference;

import com.google.android.gms.auth.GoogleAuthUtil;

import eu.selveza.mobileattendance.AppPreferences;
import eu.selveza.mobileattendance.R;

class PicasaAccountClickListener implements Preference.OnPreferenceClickListener {
	
	final PreferencesActivity activity;

	PicasaAccountClickListener(final PreferencesActivity activity) {
		this.activity = activity;
	}

	public boolean onPreferenceClick(Preference preference) {
		ConnectivityManager connect = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no default network is connected.
		if (connect.getActiveNetworkInfo() == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity.getString(R.string.info));
			builder.setMessage(activity.getString(R.string.network_problem))
					.setCancelable(false)
					.setPositiveButton(activity.getString(R.string.button_ok),
							new PicasaAccountNoNetworkListener(this));
			AlertDialog alert = builder.create();
			alert.show();

		} else {
			// The token is read before it is cleared, because once it is set to null there is
			// nothing left to invalidate.
			AppPreferences.setPicasaAuthAccount(null);
			if (AppPreferences.getPicasaAuthToken() != null) {
				GoogleAuthUtil.invalidateToken(activity,
						AppPreferences.getPicasaAuthToken());
			}
			AppPreferences.setPicasaAuthToken(null);
			// call acc picker
			activity.startAccountPicker();
		}
		// True marks the click as handled.
		return true;
	}
}
