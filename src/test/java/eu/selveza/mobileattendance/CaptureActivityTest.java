/*
 * These are Robolectric tests of the barcode scan screen, run on a shadow camera that produces no
 * frames of its own. start builds the activity and announces its preview surface, and frame paints
 * a barcode matrix into a blank NV21 buffer. stream feeds that buffer to the preview callback
 * while advancing the main looper, until a condition holds or real time runs out. The tests cover
 * the scan-for-result intent, the plain launch that shows the result on screen, a zxing link with
 * a return address, the idle timeout, the back key and the parsing of requested formats.
 */
package eu.selveza.mobileattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Duration;
import java.util.EnumSet;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

  private static final int W = 640, H = 480; // ShadowCamera's preview size
  private static final String CARD = "42_Jane_Doe";

  @Before
  public void setUp() {
    // AppPreferences keeps the preferences of the first test's application.
    ReflectionHelpers.setStaticField(AppPreferences.class, "preferences", null);
    // A 60-second scan timeout keeps the screen open while frames stream; the timeout test lowers
    // it to 1.
    setPref("preferences_timeout_qr", "60");
  }

  /**
   * Booleans are stored with putBoolean, and every other value is cast to String, so any other
   * type throws ClassCastException.
   */
  private static void setPref(String key, Object value) {
    android.content.SharedPreferences.Editor e =
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    (value instanceof Boolean ? e.putBoolean(key, (Boolean) value) : e.putString(key, (String) value)).commit();
  }

  /** Starts the screen and announces its preview surface, as the window would. */
  private static CaptureActivity start(Intent intent) {
    CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.preview_view)).getHolder());
    return activity;
  }

  /** An NV21 frame: white, with the matrix drawn black in its middle. */
  private static byte[] frame(BitMatrix m) {
    // NV21 holds a full W by H luminance plane followed by a half-size chroma plane: 640 by 480
    // gives 307200 plus 153600, or 460800 bytes.
    byte[] data = new byte[W * H * 3 / 2];
    // Filling with 0xff makes the luminance plane white; only that plane is drawn on, with 0 for
    // the black modules.
    java.util.Arrays.fill(data, (byte) 0xff);
    if (m != null) {
      // For example, a 200 by 200 QR matrix starts at left 220 and top 140.
      int left = (W - m.getWidth()) / 2, top = (H - m.getHeight()) / 2;
      for (int y = 0; y < m.getHeight(); y++) {
        for (int x = 0; x < m.getWidth(); x++) {
          if (m.get(x, y)) {
            data[(top + y) * W + left + x] = 0;
          }
        }
      }
    }
    return data;
  }

  private static byte[] qrFrame() throws Exception {
    return frame(new QRCodeWriter().encode(CARD, BarcodeFormat.QR_CODE, 200, 200));
  }

  /**
   * Streams the frame from the camera until done or for up to ms of real time, letting the main
   * looper run; frames sent while the scanner asks for none are dropped.
   */
  private static void stream(CaptureActivity activity, byte[] data, long ms, BooleanSupplier done)
      throws Exception {
    Camera camera = ReflectionHelpers.getField(activity.getCameraManager(), "camera");
    ShadowCamera shadowCamera = shadowOf(camera);
    long deadline = System.currentTimeMillis() + ms;
    while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
      // A null frame sends nothing and only lets time pass, which the timeout test needs.
      if (data != null) {
        shadowCamera.invokePreviewCallback(data);
      }
      // The sleep gives real time to work done off the main looper, and idleFor moves the paused
      // looper's clock 100 ms so posted and delayed messages run; the deadline counts real time,
      // not looper time.
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void scanForResult_retriesEmptyFramesAndReturnsTheCard() throws Exception {
    setPref("preferences_play_beep", true);
    // Each media source reports a 100 ms duration with no preparation delay, so the beep can reach
    // PLAYBACK_COMPLETED as the looper advances.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    CaptureActivity activity = start(new Intent("eu.selveza.mobileattendance.SCAN")
        .putExtra("SCAN_MODE", "QR_CODE_MODE"));

    // A blank frame holds no code; half a second of streaming must leave the screen open and still
    // scanning.
    stream(activity, frame(null), 500, () -> false);
    assertFalse(activity.isFinishing());

    stream(activity, qrFrame(), 10000, activity::isFinishing);
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    Intent result = shadowOf(activity).getResultIntent();
    assertEquals(CARD, result.getStringExtra("SCAN_RESULT"));
    assertEquals("QR_CODE", result.getStringExtra("SCAN_RESULT_FORMAT"));
    MediaPlayer beep = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "feedback"), "beepPlayer");
    assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(beep).getState());
  }

  @Test
  public void plainScan_nonQrCodeShowsQrOnlyAndScanningGoesOn() throws Exception {
    CaptureActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));

    String qrOnly = activity.getString(R.string.qr_only);
    View resultView = activity.findViewById(R.id.result_view);
    // A Code 128 barcode brings only the qr_only toast, and the result view stays hidden.
    stream(activity, frame(new Code128Writer().encode("12345678", BarcodeFormat.CODE_128, 360, 120)),
        10000, () -> qrOnly.equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(qrOnly, ShadowToast.getTextOfLatestToast());
    assertEquals(View.GONE, resultView.getVisibility());

    // The plain launch shows the QR result on screen instead of finishing.
    stream(activity, qrFrame(), 10000, () -> resultView.getVisibility() == View.VISIBLE);
    assertEquals(View.VISIBLE, resultView.getVisibility());
    assertEquals(CARD, text(activity, R.id.contents_text_view));
    assertEquals("TEXT", text(activity, R.id.type_text_view));
    assertEquals("QR_CODE", text(activity, R.id.format_text_view));
    assertFalse(activity.isFinishing());
  }

  @Test
  public void scanLink_opensTheReturnUrlWithTheCode() throws Exception {
    // The ret parameter is a percent-encoded return address ending in c={CODE}; after the scan,
    // {CODE} is replaced by the card text.
    CaptureActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse(
        "zxing://scan/?SCAN_MODE=QR_CODE_MODE&ret=http%3A%2F%2F127.0.0.1%2Fc%3D%7BCODE%7D")));

    stream(activity, qrFrame(), 10000, () -> shadowOf(activity).peekNextStartedActivity() != null);
    Intent opened = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, opened.getAction());
    assertEquals("http://127.0.0.1/c=" + CARD, opened.getDataString());
  }

  @Test
  public void noScanWithinTheTimeout_closesTheScreen() throws Exception {
    setPref("preferences_timeout_qr", "1");
    CaptureActivity activity = start(new Intent("eu.selveza.mobileattendance.SCAN"));

    // No frames are sent, so only the advancing looper and real time can end the scan.
    stream(activity, null, 10000, activity::isFinishing);
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
  }

  @Test
  public void back_closesTheScreenWithCancel() {
    CaptureActivity activity = start(new Intent("eu.selveza.mobileattendance.SCAN"));

    // Both the down and the up event are sent, as a real key press delivers them.
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
  }

  @Test
  public void decodeFormats_namedFormatsWinOverTheModeAndUnknownNamesFallBack() {
    Intent intent = new Intent().putExtra("SCAN_MODE", "QR_CODE_MODE");
    assertEquals(EnumSet.of(BarcodeFormat.QR_CODE), BarcodeFormats.parseDecodeFormats(intent));
    intent.putExtra("SCAN_FORMATS", "EAN_8,CODE_39");
    assertEquals(EnumSet.of(BarcodeFormat.EAN_8, BarcodeFormat.CODE_39),
        BarcodeFormats.parseDecodeFormats(intent));
    // One unknown name drops the whole list, and the mode's format is used instead of keeping
    // EAN_8.
    intent.putExtra("SCAN_FORMATS", "EAN_8,NO_SUCH");
    assertEquals(EnumSet.of(BarcodeFormat.QR_CODE), BarcodeFormats.parseDecodeFormats(intent));
    // With neither extra set, null comes back.
    assertNull(BarcodeFormats.parseDecodeFormats(new Intent()));

    // The same rules apply to the query parameters of a zxing scan URI.
    assertEquals(BarcodeFormats.PRODUCT_FORMATS,
        BarcodeFormats.parseDecodeFormats(Uri.parse("zxing://scan/?SCAN_MODE=PRODUCT_MODE")));
    assertEquals(EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.AZTEC),
        BarcodeFormats.parseDecodeFormats(Uri.parse("zxing://scan/?SCAN_FORMATS=QR_CODE,AZTEC")));
    assertNull(BarcodeFormats.parseDecodeFormats(Uri.parse("zxing://scan/")));
  }
}
