/*
 * Entry screen that first checks CrashReporter for a stored crash report. If there is one, it asks
 * whether to send or discard it and leaves the next step to those dialog listeners; otherwise it
 * moves straight on to the activation screen.
 */
package eu.selveza.mobileattendance.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import eu.selveza.mobileattendance.device.CrashReporter;

public class StartActivity extends TrackedActivity {
	private static final String TAG = StartActivity.class.getSimpleName();

	private void checkForCrashReport() {
		CrashReporter reporter = CrashReporter.getInstance();
		reporter.init(this);
		if (reporter.hasCrashReport()) {
			new AlertDialog.Builder(this)
			.setTitle("Send Error Log?")
			.setMessage("A previous crash was reported. Send the developer the error log to fix this issue in the future?")
			.setPositiveButton("OK", new SendCrashReportListener(this, reporter))
			.setNegativeButton("Cancel", new DiscardCrashReportListener(this, reporter))
			.show();
		}
		else {
			startActivity(new Intent("eu.selveza.mobileattendance.ACTIVATION"));
			// Finishing takes this screen off the back stack, so Back from activation does not
			// return here.
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		checkForCrashReport();
	}
}
