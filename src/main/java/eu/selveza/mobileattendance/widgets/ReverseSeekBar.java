package eu.selveza.mobileattendance.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and touched right to left: progress 0 is at the right end.
 */
public class ReverseSeekBar extends SeekBar {

	public ReverseSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		event.setLocation(getWidth() - event.getX(), event.getY());
		return super.onTouchEvent(event);
	}
}
