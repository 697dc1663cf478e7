package eu.selveza.mobileattendance.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import eu.selveza.mobileattendance.CroppedYuvSource;

import java.io.IOException;
import java.util.List;

/**
 * Owns the camera for the scan screen: opens it, runs the preview, hands single frames to a
 * handler and keeps the framing rectangle, on screen and in preview pixels.
 */
public final class CameraManager {

  private static final int MIN_FRAME_SIZE = 240;
  private static final int MAX_FRAME_SIZE = 1200;

  private final Context context;
  private final PreviewCallback previewCallback = new PreviewCallback();
  private Camera camera;
  private Point screenResolution;
  private Point cameraResolution;
  private Rect framingRect;
  private Rect framingRectInPreview;
  private boolean previewing;
  private int requestedFramingRectWidth;
  private int requestedFramingRectHeight;

  public CameraManager(Context context) {
    this.context = context;
  }

  public synchronized void openDriver(SurfaceHolder holder) throws IOException {
    if (camera == null) {
      // The first back-facing camera; null when the device has none.
      camera = Camera.open();
      if (camera == null) {
        throw new IOException("No back-facing camera");
      }
    }
    camera.setPreviewDisplay(holder);
    Camera.Parameters parameters = camera.getParameters();
    List<String> focusModes = parameters.getSupportedFocusModes();
    if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
      parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
      camera.setParameters(parameters);
    }
    Camera.Size size = parameters.getPreviewSize();
    cameraResolution = new Point(size.width, size.height);
    screenResolution = new Point();
    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
        .getSize(screenResolution);
    if (requestedFramingRectWidth > 0 && requestedFramingRectHeight > 0) {
      setManualFramingRect(requestedFramingRectWidth, requestedFramingRectHeight);
      requestedFramingRectWidth = 0;
      requestedFramingRectHeight = 0;
    }
  }

  public synchronized void closeDriver() {
    if (camera != null) {
      camera.release();
      camera = null;
      framingRect = null;
      framingRectInPreview = null;
    }
  }

  public synchronized void startPreview() {
    if (camera != null && !previewing) {
      camera.startPreview();
      previewing = true;
    }
  }

  public synchronized void stopPreview() {
    if (camera != null && previewing) {
      camera.stopPreview();
      previewCallback.setHandler(null, 0);
      previewing = false;
    }
  }

  /**
   * The next preview frame goes to the handler as a message with the given id: the frame's bytes
   * in obj, its width and height in arg1 and arg2.
   */
  public synchronized void requestPreviewFrame(Handler handler, int message) {
    if (camera != null && previewing) {
      previewCallback.setHandler(handler, message);
      camera.setOneShotPreviewCallback(previewCallback);
    }
  }

  /**
   * The viewfinder rectangle on screen, centred, 5/8 of each side within the size limits.
   */
  public synchronized Rect getFramingRect() {
    if (framingRect == null) {
      if (camera == null || screenResolution == null) {
        return null;
      }
      int width = frameSize(screenResolution.x);
      int height = frameSize(screenResolution.y);
      framingRect = centeredRect(width, height);
    }
    return framingRect;
  }

  /**
   * The framing rectangle in preview frame pixels.
   */
  public synchronized Rect getFramingRectInPreview() {
    if (framingRectInPreview == null) {
      Rect rect = getFramingRect();
      if (rect == null) {
        return null;
      }
      rect = new Rect(rect);
      rect.left = rect.left * cameraResolution.x / screenResolution.x;
      rect.right = rect.right * cameraResolution.x / screenResolution.x;
      rect.top = rect.top * cameraResolution.y / screenResolution.y;
      rect.bottom = rect.bottom * cameraResolution.y / screenResolution.y;
      framingRectInPreview = rect;
    }
    return framingRectInPreview;
  }

  /**
   * Sets the framing rectangle's size in screen pixels; before the camera opens it is kept until
   * then.
   */
  public synchronized void setManualFramingRect(int width, int height) {
    if (screenResolution != null) {
      framingRect = centeredRect(Math.min(width, screenResolution.x),
          Math.min(height, screenResolution.y));
      framingRectInPreview = null;
    } else {
      requestedFramingRectWidth = width;
      requestedFramingRectHeight = height;
    }
  }

  /**
   * The part of a preview frame inside the framing rectangle, or null before the camera opens.
   */
  public CroppedYuvSource buildLuminanceSource(byte[] data, int width, int height) {
    Rect rect = getFramingRectInPreview();
    if (rect == null) {
      return null;
    }
    return new CroppedYuvSource(data, width, height, rect.left, rect.top, rect.width(),
        rect.height(), false);
  }

  private Rect centeredRect(int width, int height) {
    int left = (screenResolution.x - width) / 2;
    int top = (screenResolution.y - height) / 2;
    return new Rect(left, top, left + width, top + height);
  }

  private static int frameSize(int resolution) {
    int size = 5 * resolution / 8;
    return Math.min(resolution, Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, size)));
  }

  private final class PreviewCallback implements Camera.PreviewCallback {
    private Handler handler;
    private int message;

    void setHandler(Handler handler, int message) {
      this.handler = handler;
      this.message = message;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
      Handler target = handler;
      if (target != null && cameraResolution != null) {
        target.obtainMessage(message, cameraResolution.x, cameraResolution.y, data).sendToTarget();
        // One frame per request.
        handler = null;
      }
    }
  }
}
