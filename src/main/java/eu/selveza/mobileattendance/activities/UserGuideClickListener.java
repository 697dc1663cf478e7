/*
 * Opens the user guide by parsing a URI from a string resource and starting an ACTION_VIEW intent
 * for it. The system picks the app that shows it, and throws ActivityNotFoundException if none
 * can.
 */
package eu.selveza.mobileattendance.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import eu.selveza.mobileattendance.R;

class UserGuideClickListener implements View.OnClickListener {
	final ServerPreferencesActivity activity;
	
	UserGuideClickListener(final ServerPreferencesActivity activity) {
		this.activity = activity;
	}

	public void onClick(final View v) {
		final Uri uri = Uri.parse(activity.getString(R.string.user_guide));
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);

	}
}
