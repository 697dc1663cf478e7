package eu.selveza.mobileattendance;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;

import java.util.Map;

/**
 * Custom message handler to send and handle QR decoding messages between threads.
 *
 * @see CaptureActivity
 * @see DecodeThread
 */
final class DecodeHandler extends Handler {

  private static final String TAG = DecodeHandler.class.getSimpleName();

  private final CaptureActivity activity;
  /**
   * Cleared on quit, so messages still queued afterwards are dropped.
   */
  private boolean running = true;
  private final MultiFormatReader multiFormatReader;

  DecodeHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
    // Configured once with the hints; the same reader serves every frame on this thread.
    multiFormatReader = new MultiFormatReader();
    multiFormatReader.setHints(hints);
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
    Result rawResult = null;
    CroppedYuvSource source = activity.getCameraManager().buildLuminanceSource(data, width, height);
    // A null source skips decoding and is reported as decode_failed.
    if (source != null) {

      BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
      try {
        rawResult = multiFormatReader.decodeWithState(bitmap);
      } catch (ReaderException re) {
        // continue
      } finally {
        // Runs after every attempt, successful or not, before the next frame.
        multiFormatReader.reset();
      }
    }

    // Results go to the activity's handler, not to this one; if it is null, the result is dropped.
    Handler handler = activity.getHandler();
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
