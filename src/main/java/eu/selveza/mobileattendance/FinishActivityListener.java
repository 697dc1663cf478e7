package eu.selveza.mobileattendance;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Callback to finish an activity when the user hits a button to say they'd like
 * to close it.
 */
public final class FinishActivityListener implements
    DialogInterface.OnCancelListener,
    DialogInterface.OnClickListener,
    Runnable {

  private final Activity activity;

  public FinishActivityListener(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    run();
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    run();
  }

  @Override
  public void run() {

    // Every entry point (cancel, click or run) reports RESULT_CANCELED and closes the activity.
    activity.setResult(Activity.RESULT_CANCELED);
    activity.finish();
  }

}
