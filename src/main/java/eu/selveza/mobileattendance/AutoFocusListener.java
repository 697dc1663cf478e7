package eu.selveza.mobileattendance;

import android.hardware.Camera;

/**
 * Callback to handle events from camera's autofocus.
 *
 * @see CameraActivity
 */
class AutoFocusListener implements Camera.AutoFocusCallback {

  final CameraActivity activity;

  AutoFocusListener(CameraActivity activity) {
    this.activity = activity;
  }

  /**
   * The focus result is ignored; success and failure are handled alike.
   */
  @Override
  public void onAutoFocus(boolean success, Camera camera) {
  }
}
