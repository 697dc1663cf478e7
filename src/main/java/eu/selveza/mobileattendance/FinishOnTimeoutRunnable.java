package eu.selveza.mobileattendance;

import android.app.Activity;

/**
 * Runs when the scan screen has waited its time without a scan: closes it, on the main thread.
 */
final class FinishOnTimeoutRunnable implements Runnable {

  private final Activity activity;

  FinishOnTimeoutRunnable(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.runOnUiThread(new FinishActivityListener(activity));
  }
}
