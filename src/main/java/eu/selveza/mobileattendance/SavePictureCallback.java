package eu.selveza.mobileattendance;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Callback to save picture data captured by camera to a file in the application's pictures
 * directory on device.
 *
 * @see CameraActivity
 */
class SavePictureCallback implements Camera.PictureCallback {

  final CameraActivity activity;

  SavePictureCallback(CameraActivity activity) {
    this.activity = activity;
  }

  public void onPictureTaken(final byte[] buffer, Camera camera) {

    // remove progress dialog
    activity.progressDialog.dismiss();

    // Obtain scan values
    final Bundle extras = activity.getIntent().getExtras();

    // Check to see if the intent is a camera test
    boolean isFromTest = extras.getBoolean("intent_test_camera");

    // Return data as result
    final Intent returnData = new Intent();

    // Create name of the file
    final String name;

    // Expects the launching intent to carry extras. Test captures always reuse test.jpg and
    // overwrite it; other names have one-second resolution, so two captures in the same second
    // share a file.
    if (isFromTest) {

      // Make it same name for test
      name = "test";
    } else {

      // Use a "date and time" format name
      name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    }

    // Generate path
    final String path = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + name;

    try {

      // Outside test mode the file is written only when uploading is enabled; otherwise nothing is
      // saved.
      if (isFromTest || AppPreferences.isFacecaptureUploadPictures()) {

        // Try to save picture to path
        try (FileOutputStream fos = new FileOutputStream(path + ".jpg")) {
          fos.write(buffer);
        }

        // The upload receives the path without the ".jpg" suffix.
        if (!isFromTest) {

          // Upload picture
          activity.uploadPicture(path, extras);
        }
      }

      // Test callers get the file path; other callers get the scan data they sent, unchanged.
      if (isFromTest) {

        // Return absolute file path
        returnData.putExtra("path", path + ".jpg");
      } else {

        // Pass the same scan data as we received
        returnData.putExtra("intent_scan_value", extras.getString("intent_scan_value"));
        returnData.putExtra("intent_scan_timestamp", extras.getString("intent_scan_timestamp"));
        returnData.putExtra("intent_scan_type", extras.getInt("intent_scan_type"));
      }

      activity.setResult(Activity.RESULT_OK, returnData);
    } catch (Exception e) {
      e.printStackTrace();
      // Any failure while writing or uploading returns RESULT_CANCELED with whatever extras were
      // already set.
      activity.setResult(Activity.RESULT_CANCELED, returnData);
    }

    // Runs on both success and failure.
    activity.finish();
  }
}
