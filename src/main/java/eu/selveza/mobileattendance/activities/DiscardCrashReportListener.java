/*
 * Dialog button handler in StartActivity for dropping a pending crash report: it clears the report
 * without sending it, then moves on to activation.
 */
package eu.selveza.mobileattendance.activities;

import android.content.DialogInterface;
import android.content.Intent;

import eu.selveza.mobileattendance.device.CrashReporter;

class DiscardCrashReportListener implements DialogInterface.OnClickListener {

    private final StartActivity activity;
    private final CrashReporter crashReporter;

    DiscardCrashReportListener(StartActivity activity, CrashReporter crashReporter) {
        this.activity = activity;
        this.crashReporter = crashReporter;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        crashReporter.clearReport();
        dialog.dismiss();

        // Starts activation before finishing, so StartActivity leaves the back stack and Back from
        // activation does not return to it.
        activity.startActivity(new Intent("eu.selveza.mobileattendance.ACTIVATION"));
        activity.finish();
    }
}
