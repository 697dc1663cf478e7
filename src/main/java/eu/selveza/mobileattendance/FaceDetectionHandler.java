/*
 * Reacts to camera face detection by enabling or disabling the activity's take-picture button and
 * updating its face overlay. When faces are present, it stores them on the activity and, at most
 * once per second, points focus and metering at the first face.
 */
package eu.selveza.mobileattendance;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback to handle faces detected in a picture.
 *
 * @see CameraActivity
 */
class FaceDetectionHandler implements Camera.FaceDetectionListener {

  final CameraActivity activity;

  FaceDetectionHandler(CameraActivity activity) {
    this.activity = activity;
  }

  @SuppressWarnings("deprecation")
  public void onFaceDetection(Camera.Face[] faces, Camera camera) {

    //  picture can not be taken if no face is present
    if (faces.length == 0) {
      // With no faces, activity.faces is left unchanged, but the overlay is marked inactive so it
      // does not draw them.
      activity.faceOverlayView.setActive(false);
      activity.takePictureButton.setEnabled(false);
      activity.takePictureButton.setBackgroundColor(activity.getResources().getColor(R.color.take_picture_disabled_background));
    } else {

      // take picture button is disabled if there are too many people in front of the camera
      if (activity.oneFaceOnly) {

        // In one-face mode, two or more faces disable the button just as zero faces do.
        if (faces.length == 1) {
          activity.takePictureButton.setEnabled(true);
          activity.takePictureButton.setBackgroundColor(activity.getResources().getColor(R.color.take_picture_enabled_background));
        } else {
          activity.takePictureButton.setEnabled(false);
          activity.takePictureButton.setBackgroundColor(activity.getResources().getColor(R.color.take_picture_disabled_background));
        }
      } else {
        activity.takePictureButton.setEnabled(true);
        activity.takePictureButton.setBackgroundColor(activity.getResources().getColor(R.color.take_picture_enabled_background));

      }

      activity.faceOverlayView.setActive(true);
      // FaceOverlayView reads this array when it redraws.
      activity.faces = faces;

      // refocus at most once per second
      if (System.currentTimeMillis() - activity.lastFaceFocusTime < 1000) {
        activity.faceOverlayView.invalidate();
        return;
      }

      activity.lastFaceFocusTime = System.currentTimeMillis();

      List<Camera.Area> focusAreas = new ArrayList<>();
      // Weight 1000 is the top of the range Camera.Area accepts.
      focusAreas.add(new Camera.Area(faces[0].rect, 1000));

      Camera.Parameters params = camera.getParameters();

      // Each area type is set only if the camera supports at least one area of that kind.
      if (params.getMaxNumFocusAreas() > 0) {
        params.setFocusAreas(focusAreas);
      }

      if (params.getMaxNumMeteringAreas() > 0) {
        params.setMeteringAreas(focusAreas);
      }

      camera.setParameters(params);
      camera.autoFocus(activity.autoFocusCallback);
    }

    activity.faceOverlayView.invalidate();
  }
}
