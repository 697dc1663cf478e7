package eu.selveza.mobileattendance;

import android.view.View;

/**
 * Take picture when Take Picture button is clicked.
 *
 * @see CameraActivity
 */
class TakePictureClickListener implements View.OnClickListener {

  final CameraActivity activity;

  TakePictureClickListener(CameraActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Shown until SavePictureCallback has saved the picture.
    activity.progressDialog.show();
    // Callbacks go in shutter, raw, JPEG order, as takePicture expects.
    activity.camera.takePicture(activity.shutterCallback, activity.rawCallback, activity.jpegCallback);
  }
}
