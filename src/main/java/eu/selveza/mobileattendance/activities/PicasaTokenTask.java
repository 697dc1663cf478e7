package eu.selveza.mobileattendance.activities;

import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthUtil;

import eu.selveza.mobileattendance.AppPreferences;

class PicasaTokenTask extends AsyncTask<Void, Void, Void> {
	
	final PreferencesActivity activity;
	PreferencesActivity preferences;

	PicasaTokenTask(final PreferencesActivity activity, final PreferencesActivity preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			final String token = GoogleAuthUtil.getToken(preferences,
					AppPreferences.getPicasaAuthAccount(),
					"oauth2:http://picasaweb.google.com/data/");
			if (token != null) {
				AppPreferences.setPicasaAuthToken(token);
			}
		} catch (Exception e) {
			preferences.showError(e);
		}

		return null;
	}
}
