/*
 * Fetches an OAuth2 token for the Picasa Web scope on a background thread, using the account
 * stored in AppPreferences. When a token comes back, it is saved there. Any exception is passed to
 * activity.showError, which is called from this worker thread.
 */
package eu.selveza.mobileattendance.activities;

import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthUtil;

import eu.selveza.mobileattendance.AppPreferences;

class PicasaTokenTask extends AsyncTask<Void, Void, Void> {
	
	final PreferencesActivity activity;

	PicasaTokenTask(final PreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			final String token = GoogleAuthUtil.getToken(activity,
					AppPreferences.getPicasaAuthAccount(),
					"oauth2:http://picasaweb.google.com/data/");
			if (token != null) {
				AppPreferences.setPicasaAuthToken(token);
			}
		} catch (Exception e) {
			activity.showError(e);
		}

		return null;
	}
}
