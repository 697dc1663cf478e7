package eu.selveza.mobileattendance;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.b.c.j;
import com.google.b.c_2;
import com.google.b.e_2;
import com.google.b.h_2;
import com.google.b.k;
import com.google.b.l;

import java.util.Map;

/**
 * Custom message handler to send and handle QR decoding messages between threads.
 *
 * @see CaptureActivity
 * @see DecodeThread2
 */
final class DecodeHandler extends Handler {

  private static final String TAG = DecodeHandler.class.getSimpleName();

  private final CaptureActivity activity;
  /**
   * Cleared on quit, so messages still queued afterwards are dropped.
   */
  private boolean running = true;
  private final h_2 multiFormatReader;

  DecodeHandler(CaptureActivity activity, Map<e_2, Object> hints) {
    // Configured once with the hints; the same reader serves every frame on this thread.
    multiFormatReader = new h_2();
    multiFormatReader.a(hints);
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message message) {
    if (!running) {
      return;
    }
    switch (message.what) {
      case R.id.decode:
        // arg1 and arg2 carry the frame width and height.
        decode((byte[]) message.obj, message.arg1, message.arg2);
        break;
      case R.id.quit:
        running = false;
        // Ends the loop of the thread this handler runs on, so no further messages are handled.
        Looper.myLooper().quit();
        break;
      default:
        break;
    }
  }

  /**
   * Decode the data within the viewfinder rectangle, and pass the result back to the parent object.
   *
   * @param data   The YUV preview frame.
   * @param width  The width of the preview frame.
   * @param height The height of the preview frame.
   */
  private void decode(byte[] data, int width, int height) {

    long start = System.currentTimeMillis();
    l rawResult = null;
    CroppedYuvSource source = activity.getCameraManager().buildLuminanceSource(data, width, height);
    // A null source skips decoding and is reported as decode_failed.
    if (source != null) {

      c_2 bitmap = new c_2(new j(source));
      try {
        rawResult = multiFormatReader.a(bitmap);
      } catch (k re) {
        // continue
      } finally {
        // Runs after every attempt, successful or not, before the next frame.
        multiFormatReader.a();
      }
    }

    // Results go to the activity's handler, not to this one; if it is null, the result is dropped.
    Handler handler = activity.getDecodeHandler();
    if (rawResult != null) {

      long end = System.currentTimeMillis();
      Log.d(TAG, "Found barcode in " + (end - start) + " ms");
      if (handler != null) {

        Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
        Bundle bundle = new Bundle();
        // The cropped frame is rendered and attached under "barcode_bitmap".
        bundle.putParcelable("barcode_bitmap", source.renderBitmap());
        message.setData(bundle);
        message.sendToTarget();
      }
    } else {

      if (handler != null) {
        Message message = Message.obtain(handler, R.id.decode_failed);
        message.sendToTarget();
      }
    }
  }

}
