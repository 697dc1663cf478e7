package eu.selveza.mobileattendance;

import android.hardware.Camera;

/**
 * Callback used to handle device shutter.
 *
 * @see CameraActivity
 */
class ShutterListener implements Camera.ShutterCallback {

  final CameraActivity activity;

  ShutterListener(CameraActivity pictureFaceDetectionActivity) {
    this.activity = pictureFaceDetectionActivity;
  }

  /**
   * Nothing happens when the shutter fires.
   */
  @Override
  public void onShutter() {
  }
}
