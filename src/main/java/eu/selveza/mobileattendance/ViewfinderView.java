package eu.selveza.mobileattendance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import eu.selveza.mobileattendance.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the camera preview: darkens the screen outside the framing rectangle and marks the
 * points the decoder reports, or shows the decoded frame once a result is found.
 */
public final class ViewfinderView extends View {

  private static final int MASK_COLOR = 0x60000000;
  private static final int RESULT_COLOR = 0xb0000000;
  private static final int MAX_RESULT_POINTS = 20;

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private CameraManager cameraManager;
  private Bitmap resultBitmap;
  private List<ResultPoint> possibleResultPoints = new ArrayList<>();

  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setCameraManager(CameraManager cameraManager) {
    this.cameraManager = cameraManager;
  }

  @Override
  public void onDraw(Canvas canvas) {
    Rect frame = cameraManager == null ? null : cameraManager.getFramingRect();
    if (frame == null) {
      return;
    }
    int width = canvas.getWidth();
    int height = canvas.getHeight();
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(resultBitmap != null ? RESULT_COLOR : MASK_COLOR);
    canvas.drawRect(0, 0, width, frame.top, paint);
    canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
    canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
    canvas.drawRect(0, frame.bottom, width, height, paint);

    if (resultBitmap != null) {
      canvas.drawBitmap(resultBitmap, null, frame, paint);
      return;
    }
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(2.0f);
    paint.setColor(getResources().getColor(R.color.result_image_border));
    canvas.drawRect(frame, paint);

    // Points are found in the cropped preview frame and scaled to the framing rectangle.
    Rect previewFrame = cameraManager.getFramingRectInPreview();
    List<ResultPoint> points;
    synchronized (this) {
      points = possibleResultPoints;
      possibleResultPoints = new ArrayList<>();
    }
    if (previewFrame != null && !points.isEmpty()) {
      float scaleX = frame.width() / (float) previewFrame.width();
      float scaleY = frame.height() / (float) previewFrame.height();
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(getResources().getColor(R.color.result_points));
      for (ResultPoint point : points) {
        canvas.drawCircle(frame.left + point.getX() * scaleX, frame.top + point.getY() * scaleY,
            6.0f, paint);
      }
    }
  }

  public void drawViewfinder() {
    resultBitmap = null;
    invalidate();
  }

  /**
   * Shows the frame a barcode was decoded from in place of the live viewfinder.
   */
  public void drawResultBitmap(Bitmap barcode) {
    resultBitmap = barcode;
    invalidate();
  }

  /**
   * Called from the decoding thread.
   */
  public synchronized void foundPossibleResultPoint(ResultPoint point) {
    if (possibleResultPoints.size() < MAX_RESULT_POINTS) {
      possibleResultPoints.add(point);
    }
    postInvalidate();
  }
}
