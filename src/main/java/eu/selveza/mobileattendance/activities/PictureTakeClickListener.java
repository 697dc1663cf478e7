/*
 * Starts the picture-taking screen through a custom intent action when its preference is clicked.
 * It passes a false test-camera flag and the face-capture size stored in AppPreferences as extras.
 */
package eu.selveza.mobileattendance.activities;

import android.content.Intent;
import android.preference.Preference;

import eu.selveza.mobileattendance.AppPreferences;

class PictureTakeClickListener implements
		Preference.OnPreferenceClickListener {
	final PreferencesActivity activity;

	PictureTakeClickListener(final PreferencesActivity activity) {
		this.activity = activity;
	}

	public boolean onPreferenceClick(final Preference preference) {
		final Intent takeIntent = new Intent("eu.selveza.mobileattendance.TAKE_PICTURE");
		takeIntent.putExtra("intent_test_camera", false);
		takeIntent.putExtra("intent_picture_size",
				AppPreferences.getFacecaptureSize());
		activity.startActivity(takeIntent);
		// Returning true marks the click as handled.
		return true;
	}
}
