/*
 * Runs on the main looper and drives the scan loop. The constructor starts DecodeThread and the
 * camera preview, then asks the camera for one preview frame, which goes to the decode thread's
 * handler as R.id.decode. The decoder's answers come back here as messages. A failure asks for the
 * next frame, a success hands the Result to the activity, and restart_preview asks for a new frame
 * after a success. The state field lets restartPreviewAndDecode request a frame only after a
 * success. quitSynchronously sets DONE, stops the preview and tells the decode thread to quit.
 */
package eu.selveza.mobileattendance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import eu.selveza.mobileattendance.camera.CameraManager;

import java.util.Collection;

/**
 * Handles the scan's messages on the main thread: it starts DecodeThread, asks the camera for
 * frames and passes results to the activity.
 */
final class CaptureActivityHandler extends Handler {

  private final CaptureActivity activity;
  private final DecodeThread decodeThread;
  private final CameraManager cameraManager;
  private ScanState state;

  CaptureActivityHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats, String characterSet,
      CameraManager cameraManager) {
    super(Looper.getMainLooper());
    this.activity = activity;
    decodeThread = new DecodeThread(activity, decodeFormats, characterSet,
        new ViewfinderResultPointCallback(activity.getViewfinderView()));
    decodeThread.start();
    // SUCCESS is set first because restartPreviewAndDecode does nothing in any other state, and
    // the first frame request at 322 needs it.
    state = ScanState.SUCCESS;
    this.cameraManager = cameraManager;
    // The preview must be running before requestPreviewFrame can deliver a frame.
    cameraManager.startPreview();
    restartPreviewAndDecode();
  }

  @Override
  public void handleMessage(Message message) {
    switch (message.what) {
      case R.id.restart_preview:
        restartPreviewAndDecode();
        break;
      case R.id.decode_succeeded:
        state = ScanState.SUCCESS;
        // A result picked from the history comes without a bitmap.
        Bitmap barcode = message.getData().getParcelable("barcode_bitmap");
        activity.handleDecode((Result) message.obj, barcode);
        break;
      case R.id.decode_failed:
        // Try the next frame.
        state = ScanState.PREVIEW;
        // The frame goes to the decode thread's handler tagged R.id.decode, so decoding goes on
        // until a frame succeeds or quitSynchronously sets DONE.
        cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        break;
      case R.id.return_scan_result:
        activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
        activity.finish();
        break;
      case R.id.launch_product_query:
        // message.obj holds the URL string to open.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) message.obj));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        activity.startActivity(intent);
        break;
      default:
        break;
    }
  }

  void quitSynchronously() {
    // DONE makes later restart_preview messages a no-op, because restartPreviewAndDecode checks
    // for SUCCESS.
    state = ScanState.DONE;
    cameraManager.stopPreview();
    Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
    try {
      // Waits at most half a second for the decoder to finish its frame.
      decodeThread.join(500L);
    } catch (InterruptedException e) {
      // continue
    }
    // Drops results that arrived meanwhile.
    removeMessages(R.id.decode_succeeded);
    removeMessages(R.id.decode_failed);
  }

  private void restartPreviewAndDecode() {
    // This stops a restart during PREVIEW from adding a second frame request while one is still in
    // flight.
    if (state == ScanState.SUCCESS) {
      state = ScanState.PREVIEW;
      cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
      activity.drawViewfinder();
    }
  }
}
