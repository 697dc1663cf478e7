/*
 * These are Robolectric tests of the face-capture camera screen. setUp clears the cached
 * preference holders and routes AsyncTasks to a paused executor that the tests drain with runAll.
 * It also starts a stub server for record posts and photo albums, marks the device active,
 * registers a back and a front camera, and turns on face capture with upload. The first test
 * follows an arrival scan from the main screen through the picture to the server's record list and
 * the uploaded photo. The second checks the front camera, the one-face rule, a test shot and the
 * idle timeout.
 */
package eu.selveza.mobileattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;


import eu.selveza.mobileattendance.activities.MainActivity;
import eu.selveza.mobileattendance.device.DeviceInfo;
import eu.selveza.mobileattendance.services.PicasaUploadService;
import eu.selveza.stubserver.PicasaStub;
import eu.selveza.stubserver.StubServer;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
  private StubServer server;
  private PicasaStub picasa;
  private final PausedExecutorService background = new PausedExecutorService();
  private Context context;

  @Before
  public void setUp() throws Exception {
    context = RuntimeEnvironment.getApplication();
    // Both classes cache their preference object in a static field; clearing it makes them read
    // this test's fresh application.
    ReflectionHelpers.setStaticField(AppPrefs.class, "prefs", null);
    ReflectionHelpers.setStaticField(AppPreferences.class, "preferences", null);
    // Background tasks wait in this executor until a test calls runAll, so sends and uploads run
    // at known points.
    ShadowPausedAsyncTask.overrideExecutor(background);
    server = StubServer.start(0);
    picasa = server.picasa();
    System.setProperty("mobileattendance.picasa.url", server.picasaUrl());
    // Behind the licence check, as activation leaves it: active with the customer PIN.
    AppPrefs.setState(3);
    AppPrefs.setPin(4321);
    AppPrefs.setSettingsUrl(server.execUrl());
    // Camera ids 0 and 1 get facing 0 and 1, the CameraInfo values for back and front.
    for (int id = 0; id < 2; id++) {
      Camera.CameraInfo info = new Camera.CameraInfo();
      info.facing = id;
      ShadowCamera.addCameraInfo(id, info);
    }
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putBoolean("preferences_facecapture_enable", true)
        .putBoolean("preferences_facecapture_detect_faces", true)
        .putBoolean("preferences_facecapture_upload_pictures", true)
        .putString("preferences_facecapture_size", "640x480")
        .putString("preferences_picasa_album_name", "Gate A")
        .putString("preferences_picasa_auth_account", "boss@example.com")
        .putString("preferences_picasa_auth_token", "token-1")
        .commit();
  }

  @After
  public void tearDown() {
    server.stop();
    // ShadowCamera keeps registered camera infos across tests until they are cleared.
    ShadowCamera.clearCameraInfo();
  }

  /** What the camera driver reports: count faces, each through the camera's own listener. */
  private static void faces(CameraActivity a, int count) {
    Camera.Face[] faces = new Camera.Face[count];
    for (int i = 0; i < count; i++) {
      faces[i] = new Camera.Face();
      // Rects use the driver's -1000 to 1000 coordinate space; each face is shifted 300 to the
      // right, so face 0 spans x -200 to -100 and face 1 spans 100 to 200, and they never overlap.
      faces[i].rect = new Rect(-200 + i * 300, -200, -100 + i * 300, 100);
      faces[i].score = 90;
    }
    // The listener is read from the Camera object itself, so the call reaches whatever listener
    // the activity registered.
    Camera.FaceDetectionListener listener = ReflectionHelpers.getField(a.camera, "mFaceListener");
    listener.onFaceDetection(faces, a.camera);
  }

  @Test
  public void scanWithFaceCaptureSubmitsEventAndUploadsPhoto() throws Exception {
    MainActivity main = Robolectric.buildActivity(MainActivity.class,
        new Intent("eu.selveza.mobileattendance.MAIN")).setup().get();
    main.findViewById(R.id.b_arrival).performClick();
    IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
    // The scan result is fed back as if the scan screen returned the card text; the main screen
    // then asks for a picture.
    shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "42_Jane_Doe"));
    IntentForResult take = shadowOf(main).getNextStartedActivityForResult();
    assertEquals("eu.selveza.mobileattendance.TAKE_PICTURE", take.intent.getAction());
    assertEquals(700, take.requestCode);

    CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, new Intent(take.intent)).setup().get();
    assertEquals("[320x240, 640x480, 800x600]", AppPreferences.getBackCameraSizes().toString());
    assertEquals(640, camera.camera.getParameters().getPictureSize().width);
    // The shutter stays disabled until a face is reported.
    assertFalse(camera.takePictureButton.isEnabled());
    faces(camera, 1);
    assertTrue(camera.takePictureButton.isEnabled());
    camera.takePictureButton.performClick();
    assertTrue(camera.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
    // Taking the picture starts the upload service; its intent is kept and run by hand below.
    Intent upload = shadowOf(camera).getNextStartedService();

    // Returning the picture result to the main screen submits the event. Idling the main looper
    // lets that run, and runAll then executes the queued send against the stub server.
    shadowOf(main).receiveResult(take.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
    shadowOf(Looper.getMainLooper()).idle();
    background.runAll();
    String scanTime = take.intent.getStringExtra("intent_scan_timestamp");
    List<Map<String, Object>> got = server.records(DeviceInfo.getDeviceModel());
    assertEquals(1, got.size());
    assertEquals("42_Jane_Doe", got.get(0).get("id"));
    assertEquals(scanTime, got.get(0).get("timestamp"));
    // Record fields come back as parsed JSON, where the type number is a Double.
    assertEquals(1.0, (Double) got.get(0).get("type"), 0);

    // handleIntent runs the upload on this thread; runAll then drains any tasks it queued.
    Robolectric.buildIntentService(PicasaUploadService.class, upload).create().handleIntent();
    background.runAll();
    assertEquals(1, picasa.albums().size());
    String albumId = picasa.albums().keySet().iterator().next();
    assertEquals("Gate A", picasa.albums().get(albumId));
    assertEquals(albumId, AppPreferences.getPicasaAlbumId());
    List<PicasaStub.Photo> photos = picasa.photos(albumId);
    assertEquals(1, photos.size());
    // The summary is the card text with spaces in place of underscores, followed by the scan time.
    assertEquals("42 Jane Doe " + scanTime, photos.get(0).summary);
    assertEquals(new File(upload.getData().getPath()).getName(), photos.get(0).title);
    // Sent photo and notes are removed from the device.
    assertEquals(0, new File(upload.getData().getPath()).getParentFile().list().length);
  }

  @Test
  public void frontCameraOneFaceOnlyTestShotAndTimeout() throws Exception {
    // Camera 1 is the front camera registered in setUp; the face-capture timeout is set to 5
    // seconds.
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("preferences_camera", "1")
        .putBoolean("preferences_facecapture_one_face_only", true)
        .putString("preferences_facecapture_timeout", "5").commit();
    Intent intent = new Intent("eu.selveza.mobileattendance.TAKE_PICTURE").putExtra("intent_test_camera", true);

    CameraActivity a = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    assertEquals(3, AppPreferences.getFrontCameraSizes().size());
    assertTrue(AppPreferences.getBackCameraSizes().isEmpty());
    assertEquals(1, a.overlayMode);
    // With one-face-only set, two faces disable the shutter just as zero faces do.
    faces(a, 2);
    assertFalse(a.takePictureButton.isEnabled());
    faces(a, 1);
    assertTrue(a.takePictureButton.isEnabled());
    faces(a, 0);
    assertFalse(a.takePictureButton.isEnabled());
    faces(a, 1);
    a.takePictureButton.performClick();
    assertTrue(shadowOf(a).getResultIntent().getStringExtra("path").endsWith("/test.jpg"));
    assertTrue(new File(shadowOf(a).getResultIntent().getStringExtra("path")).exists());
    // A test shot is saved as test.jpg and starts no upload.
    assertNull(shadowOf(a).getNextStartedService());

    CameraActivity idle = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    // Four seconds of looper time is under the 5 s timeout, so the screen stays open; two more
    // seconds reach 6 s, and it closes with RESULT_CANCELED.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    assertFalse(idle.isFinishing());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertTrue(idle.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(idle).getResultCode());
  }
}
