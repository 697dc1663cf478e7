/*
 * Closes the server preferences screen by finishing its activity when the attached view is
 * clicked.
 */
package eu.selveza.mobileattendance.activities;

import android.view.View;

class ServerFinishClickListener implements View.OnClickListener {
	final ServerPreferencesActivity activity;
	
	ServerFinishClickListener(final ServerPreferencesActivity activity) {
		this.activity = activity;
	}

	public void onClick(final View v) {
		activity.finish();
	}
}
