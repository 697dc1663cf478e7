/*
 * Dialog button handler in StartActivity that sends the stored crash report, using the activity as
 * context, then clears it and continues to activation.
 */
package eu.selveza.mobileattendance.activities;

import android.content.DialogInterface;
import android.content.Intent;

import eu.selveza.mobileattendance.device.CrashReporter;

class SendCrashReportListener implements DialogInterface.OnClickListener {

    private final StartActivity activity;
    private final CrashReporter crashReporter;

    SendCrashReportListener(StartActivity activity, CrashReporter crashReporter) {
        this.activity = activity;
        this.crashReporter = crashReporter;
    }


    @Override
    public void onClick(DialogInterface dialog, int id) {
        crashReporter.sendReport(activity);
        // The report is handed to sendReport before clearReport runs; finishing after starting
        // activation keeps StartActivity off the back stack.
        crashReporter.clearReport();

        activity.startActivity(new Intent("eu.selveza.mobileattendance.ACTIVATION"));
        activity.finish();
    }
}
