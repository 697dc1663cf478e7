package eu.selveza.mobileattendance.result;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;
import android.view.View;

/**
 * Runs the action of a result button.
 */
public final class ResultButtonListener implements View.OnClickListener {

  private static final String TAG = ResultButtonListener.class.getSimpleName();

  private final ParsedResult result;

  public ResultButtonListener(ParsedResult result, int index) {
    // Each result has at most one action, so the button index picks nothing further.
    this.result = result;
  }

  @Override
  public void onClick(View view) {
    Intent intent = result.getIntent();
    if (intent != null) {
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
      try {
        view.getContext().startActivity(intent);
      } catch (ActivityNotFoundException e) {
        Log.w(TAG, "No application for " + intent.getData());
      }
    }
  }
}
