/*
 * Draws rectangles over the camera preview for the faces stored on the activity, but only while it
 * is active and face detection is on. Face rectangles arrive in the camera's -1000..1000
 * coordinate space and are scaled to the view's size. overlayMode picks either a direct mapping
 * (mode 0) or a horizontally mirrored one (mode 1).
 */
package eu.selveza.mobileattendance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Custom view to overlay on Surface Preview to show green rectangles for detected faces.
 *
 * @see CameraActivity
 */
class FaceOverlayView extends View {

  final CameraActivity activity;

  Matrix matrix = new Matrix();
  RectF rect = new RectF();

  boolean active = false;

  Paint paint;

  public FaceOverlayView(CameraActivity activity, Context context) {
    super(context);
    this.activity = activity;

    // initialize paint
    paint = new Paint();
    paint.setColor(Color.GREEN);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(2);
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  @Override
  protected void onDraw(Canvas canvas) {

    // When inactive, it draws only a transparent fill, which leaves stale rectangles hidden.
    if (active && activity.faceDetectionEnabled)
    {
      int width = getWidth();
      int height = getHeight();

      if (activity.overlayMode == 0)
      {
        for (int i = 0; i < activity.faces.length; ++i)
        {
          if (activity.oneFaceOnly)
          {
            // In one-face mode, only the first face is green and any extra faces are red.
            if (i == 0) paint.setColor(Color.GREEN); else paint.setColor(Color.RED);
          } else
          {
            paint.setColor(Color.GREEN);
          }

          int left = activity.faces[i].rect.left;
          int top = activity.faces[i].rect.top;
          int right = activity.faces[i].rect.right;
          int bottom = activity.faces[i].rect.bottom;

          // Integer mapping, e.g. left -500 in an 800-pixel-wide view: (-500 + 1000) * 800 / 2000
          // = 200.
          canvas.drawRect((left + 1000) * width / 2000, (top + 1000) * height / 2000, (right + 1000) * width / 2000, (bottom + 1000) * height / 2000, paint);
        }
      }
      else if (activity.overlayMode == 1)
      {
        // Mirrors x; postRotate(0) changes nothing.
        matrix.setScale(-1, 1);
        matrix.postRotate(0);
        matrix.postScale(width / 2000f, height / 2000f);
        // Example with width 800: x -500 becomes 500, then 200, then 600, so the box appears on
        // the opposite side from mode 0.
        matrix.postTranslate(width / 2f, height / 2f);

        for (int i = 0; i < activity.faces.length; ++i)
        {
          if (activity.oneFaceOnly)
          {
            if (i == 0) paint.setColor(Color.GREEN); else paint.setColor(Color.RED);
          } else
          {
            paint.setColor(Color.GREEN);
          }

          rect.set(activity.faces[i].rect);
          matrix.mapRect(rect);
          canvas.drawRect(rect, paint);
        }
      }
    } else
    {
      canvas.drawColor(Color.TRANSPARENT);
    }
  }
}
