package eu.selveza.mobileattendance;

import android.hardware.Camera;

/**
 * Callback used to handle device shutter.
 *
 * @see CameraActivity
 */
class ShutterListener implements Camera.ShutterCallback {

  final CameraActivity activity;

  ShutterListener(CameraActivity activity) {
    this.activity = activity;
  }

  /**
   * Nothing happens when the shutter fires.
   */
  @Override
  public void onShutter() {
  }
}
