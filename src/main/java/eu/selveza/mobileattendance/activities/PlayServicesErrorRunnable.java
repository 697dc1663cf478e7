/*
 * Turns an exception from a Google Play services call into a recovery screen on the preferences
 * activity. An availability error shows the Play services error dialog for its status code. A
 * user-recoverable auth error starts the intent it carries. Both use request code 1002, and other
 * exception types get no response.
 */
package eu.selveza.mobileattendance.activities;

import android.app.Dialog;
import android.content.Intent;

import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.GooglePlayServicesUtil;

class PlayServicesErrorRunnable implements Runnable {
	final PreferencesActivity activity;
	final Exception exception;

	PlayServicesErrorRunnable(final PreferencesActivity activity, final Exception exception) {
		this.activity = activity;
		this.exception = exception;
	}

	@Override
	public void run() {
		if (exception instanceof GooglePlayServicesAvailabilityException) {
			final Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
					((GooglePlayServicesAvailabilityException) exception).getConnectionStatusCode(), activity,
					1002);
			dialog.show();
		} else if (exception instanceof UserRecoverableAuthException) {
			final Intent authIntent = ((UserRecoverableAuthException) exception)
					.getIntent();
			// The outcome returns to the activity's onActivityResult under request code 1002.
			activity.startActivityForResult(authIntent,
					1002);
		}
	}

}
