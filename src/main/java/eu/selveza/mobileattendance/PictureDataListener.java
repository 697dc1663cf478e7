package eu.selveza.mobileattendance;

import android.hardware.Camera;

/**
 * Callback for picture data captured from camera's taking photo; the data is not used.
 *
 * @see CameraActivity
 */
class PictureDataListener implements Camera.PictureCallback {

  final CameraActivity activity;

  PictureDataListener(CameraActivity activity) {
    this.activity = activity;
  }

  /**
   * The bytes are ignored; nothing is stored from this callback.
   */
  @Override
  public void onPictureTaken(byte[] bytes, Camera camera) {
  }
}
