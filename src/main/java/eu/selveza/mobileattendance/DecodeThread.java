/*
 * Runs a Looper on its own thread and hands it a DecodeHandler built with decoding hints: the
 * wanted formats, an optional character set and the callback for points found while decoding.
 * Callers start the thread, then call getHandler, which waits on a latch until run has created the
 * handler.
 */
package eu.selveza.mobileattendance;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * This thread does all the heavy lifting of decoding the images.
 *
 * @see CaptureActivity
 */
final class DecodeThread extends Thread {

  private final CaptureActivity activity;
  private final Map<DecodeHintType, Object> hints;
  private Handler handler;
  private final CountDownLatch handlerInitLatch;

  DecodeThread(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats, String characterSet, ResultPointCallback resultPointCallback) {

    this.activity = activity;
    handlerInitLatch = new CountDownLatch(1);

    hints = new EnumMap<>(DecodeHintType.class);
    // Null or empty means all of BarcodeFormats.FORMATS, copied into a new set.
    if (decodeFormats == null || decodeFormats.isEmpty()) {
      decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
      decodeFormats.addAll(BarcodeFormats.FORMATS);
    }
    hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
    if (characterSet != null) {
      hints.put(DecodeHintType.CHARACTER_SET, characterSet);
    }

    hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
  }

  Handler getHandler() {

    try {
      // Blocks until run counts the latch down, so if the thread is never started this waits
      // forever; on interrupt it may return null.
      handlerInitLatch.await();
    } catch (InterruptedException ie) {
      // continue
    }

    return handler;
  }

  @Override
  public void run() {

    Looper.prepare();
    handler = new DecodeHandler(activity, hints);
    // Counted down only after the handler is assigned, so a waiting getHandler never sees it
    // unset.
    handlerInitLatch.countDown();
    Looper.loop();
  }

}
