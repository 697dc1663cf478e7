package eu.selveza.mobileattendance;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import eu.selveza.mobileattendance.services.PicasaUploadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * The TAKE_PICTURE screen: shows the preview of the camera chosen in the settings and takes the
 * picture. With face detection on, the button is enabled only while a face (or, with one face
 * only, exactly one) is seen. The screen closes itself after the face capture timeout.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {

  Camera camera;
  Camera.Face[] faces;
  FaceOverlayView faceOverlayView;
  Button takePictureButton;
  boolean oneFaceOnly;
  boolean faceDetectionEnabled;

  /**
   * 0 maps face rectangles straight onto the view (back camera), 1 mirrors them (front camera).
   */
  int overlayMode;
  long lastFaceFocusTime;
  ProgressDialog progressDialog;

  Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener(this);
  Camera.ShutterCallback shutterCallback = new ShutterListener(this);
  Camera.PictureCallback rawCallback = new PictureDataListener(this);
  Camera.PictureCallback jpegCallback = new SavePictureCallback(this);

  private boolean hasSurface;
  private final Handler timeoutHandler = new Handler();
  private final Runnable timeoutTask = new FinishActivityListener(this);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.camera);

    faceDetectionEnabled = AppPreferences.isFacecaptureDetectFaces();
    oneFaceOnly = AppPreferences.isFacecaptureOneFaceOnly();

    faceOverlayView = new FaceOverlayView(this, this);
    addContentView(faceOverlayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    takePictureButton = (Button) findViewById(R.id.take_picture);
    takePictureButton.setOnClickListener(new TakePictureClickListener(this));

    // With face detection on, the button waits for a face.
    takePictureButton.setEnabled(!faceDetectionEnabled);
    takePictureButton.setBackgroundColor(getResources().getColor(faceDetectionEnabled ? R.color.take_picture_disabled_background : R.color.take_picture_enabled_background));

    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage(getString(R.string.working));
    progressDialog.setCancelable(false);

    ((SurfaceView) findViewById(R.id.camera_preview)).getHolder().addCallback(this);

    timeoutHandler.postDelayed(timeoutTask, AppPreferences.getFacecaptureTimeout() * 1000L);
  }

  @Override
  protected void onResume() {
    super.onResume();
    int cameraId = AppPreferences.getCamera();
    try {
      camera = Camera.open(cameraId);
    } catch (RuntimeException e) {
      Toast.makeText(this, R.string.msg_camera_framework_bug, Toast.LENGTH_LONG).show();
      timeoutTask.run();
      return;
    }

    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(cameraId, info);
    Camera.Parameters params = camera.getParameters();

    // The settings screen offers these sizes, stored as "WIDTHxHEIGHT".
    ArrayList<String> sizes = new ArrayList<>();
    for (Camera.Size size : params.getSupportedPictureSizes()) {
      sizes.add(size.width + "x" + size.height);
    }
    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      AppPreferences.setFrontCameraSizes(sizes);
      overlayMode = 1;
    } else {
      AppPreferences.setBackCameraSizes(sizes);
      overlayMode = 0;
    }

    String pictureSize = getIntent().getStringExtra("intent_picture_size");
    if (pictureSize != null && sizes.contains(pictureSize)) {
      String[] size = pictureSize.split("x");
      params.setPictureSize(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
      camera.setParameters(params);
    }

    if (faceDetectionEnabled) {
      camera.setFaceDetectionListener(new FaceDetectionHandler(this));
    }
    if (hasSurface) {
      startPreview(((SurfaceView) findViewById(R.id.camera_preview)).getHolder());
    }
  }

  private void startPreview(SurfaceHolder holder) {
    if (camera == null) {
      return;
    }
    try {
      camera.setPreviewDisplay(holder);
      camera.startPreview();
      // Face detection runs only while the preview does.
      if (faceDetectionEnabled) {
        camera.startFaceDetection();
      }
    } catch (IOException e) {
      e.printStackTrace();
      timeoutTask.run();
    }
  }

  @Override
  protected void onPause() {
    if (camera != null) {
      camera.stopPreview();
      camera.release();
      camera = null;
    }
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    timeoutHandler.removeCallbacks(timeoutTask);
    progressDialog.dismiss();
    super.onDestroy();
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    hasSurface = true;
    startPreview(holder);
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    hasSurface = false;
  }

  /**
   * Writes the notes the upload sends with the picture (path + ".txt": the card value, then the
   * scan time) and starts the upload of path + ".jpg".
   */
  void uploadPicture(String path, Bundle extras) throws IOException {
    Writer notes = new OutputStreamWriter(new FileOutputStream(path + ".txt"), "UTF-8");
    notes.write(extras.getString("intent_scan_value") + "\n" + extras.getString("intent_scan_timestamp") + "\n");
    notes.close();

    Intent upload = new Intent(this, PicasaUploadService.class);
    upload.setData(Uri.fromFile(new File(path + ".jpg")));
    startService(upload);
  }
}
