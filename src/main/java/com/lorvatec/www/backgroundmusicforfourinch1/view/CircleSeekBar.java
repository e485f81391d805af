package com.lorvatec.www.backgroundmusicforfourinch1.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lorvatec.www.backgroundmusicforfourinch1.R;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.LogUtils;

public class CircleSeekBar extends CircleProgressBar {

	/**
	 * Listener for CircleSeekBar.
	 */
	public static interface SeekBarListener {
		/**
		 * Fired when progress changed.
		 * 
		 * @param seekBar
		 *            seek bar viewer.
		 * @param progress
		 *            progress.
		 * @param fromUser
		 *            true if this changed from touch event.
		 */
		void onProgressChanged(CircleSeekBar seekBar, int progress,
				boolean fromUser);

		/**
		 * Fired when start tracking touch event.
		 * 
		 * @param seekBar
		 *            seek bar viewer.
		 */
		void onStartTrackingTouch(CircleSeekBar seekBar);

		/**
		 * Fired when stop tracking touch event.
		 * 
		 * @param seekBar
		 *            seek bar viewer.
		 */
		void onStopTrackingTouch(CircleSeekBar seekBar);
	}

	/**
	 * Radius of circle that won't handle as touch event.
	 */
	private float      touchIgnoreRadius;
	/**
	 * Drawable for thumb.
	 */
	private Drawable   thumb;
	/**
	 * Listener for seek bar.
	 */
	private SeekBarListener listener;

	public CircleSeekBar(Context context) {
		this(context, null);
	}

	public CircleSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.circle_seek_bar_style);
	}

	public CircleSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initThumb(context, attrs, defStyle);
	}

	/**
	 * Returns degrees measured clockwise on screen from the 3 o'clock direction around the ring's
	 * centre (centerX, centerY): lower right 0-90, lower left 90-180, upper left 180-270, upper right
	 * 270-360. For example dx equal to dy in the lower right gives 45. A touch on an axis through
	 * that point belongs to the quadrant it starts: straight below gives 90, straight left 180.
	 */
	private double computeAngle(float x, float y, float dx, float dy) {
		/**
		 * Transform touch point to the standard circular coordinate angle.
		 */
		double angle = 0.0;

		if (x >= centerX) {
			if (y >= centerY) {
				angle = Math.atan(dy / dx);
				angle = Math.toDegrees(angle);
			} else if (y < centerY) {
				angle = Math.atan(dx / dy);
				angle = Math.toDegrees(angle);
				angle += 270.0;
			}
		} else if (x < centerX) {
			if (y >= centerY) {
				angle = Math.atan(dx / dy);
				angle = Math.toDegrees(angle);
				angle += 90.0;
			} else if (y < centerY) {
				angle = Math.atan(dy / dx);
				angle = Math.toDegrees(angle);
				angle += 180.0;
			}
		}

		return angle;
	}

	private void notifyStartTracking() {
		if (listener != null) {
			listener.onStartTrackingTouch(this);
		}
	}

	/**
	 * Clamps to 0..max before storing, so listeners always receive the clamped value.
	 */
	private void updateProgress(int progress, boolean fromUser) {
		if (progress > max) {
			progress = max;
		}

		if (progress < 0) {
			progress = 0;
		}

		this.setProgress(progress);

		LogUtils.printDebugLog("CircleSeekBar", " progress: " + this.progress);
		if (listener != null) {
			listener.onProgressChanged(this, progress, fromUser);
		}

		postInvalidate();
	}

	private void initThumb(Context context, AttributeSet attrs, int defStyle) {
		thumb = getResources().getDrawable(R.drawable.circle_seek_bar_thumb);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.circle_seek_bar, defStyle, 0);
			try {
				Drawable d = a
						.getDrawable(R.styleable.circle_seek_bar_csb_thumb);
				// Keep the default thumb when the style gives no drawable.
				if (d != null) {
					thumb = d;
				}
			} finally {
				a.recycle();
			}
		}
	}

	/**
	 * Touches inside the inner ignore circle change nothing, so a tap near the centre does not
	 * make the progress jump.
	 */
	private void handleTouch(MotionEvent motionEvent) {
		float x = motionEvent.getX();
		float y = motionEvent.getY();
		float dx = Math.abs(x - centerX);
		float dy = Math.abs(y - centerY);

		LogUtils.printDebugLog("CircleSeekBar", " x: " + x + " y: " + y + " dx: "
				+ dx + " dy: " + dy);

		if (!isWithinIgnoreRadius(dx, dy)) {
			this.setPressed(true);
			double angle = computeAngle(x, y, dx, dy);
			int progress = angleToProgress(angle);

			updateProgress(progress, true);
		}
	}

	private boolean isWithinIgnoreRadius(float dx, float dy) {
		float touchRadius = (float) Math.sqrt(dx * dx + dy * dy);
		LogUtils.printDebugLog("CircleSeekBar", "touchRadius: " + touchRadius
				+ " touchIgnoreRadius: " + touchIgnoreRadius);
		return touchRadius < touchIgnoreRadius;
	}

	private void notifyStopTracking() {
		if (listener != null) {
			listener.onStopTrackingTouch(this);
		}
	}

	/**
	 * Maps a full turn onto 0..max with rounding; with max 100, 90 degrees gives 25 and 360 gives
	 * 100.
	 */
	public int angleToProgress(double angle) {
		double rate = angle / 360.0;
		rate *= max;

		return (int) Math.round(rate);
	}

	@Override
	protected void drawableStateChanged() {
		// setPressed lands here, so a stateful thumb picks up the pressed state.
		super.drawableStateChanged();

		// Set drawable states for thumb.
		if (thumb != null && thumb.isStateful()) {
			thumb.setState(getDrawableState());
		}

		invalidate();
	}

	/**
	 * Get seek bar listener for this viewer.
	 * 
	 * @return listener of this viewer.
	 */
	public SeekBarListener getSeekBarListener() {
		return listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Draw thumb here.
		int thumbWidth = thumb.getIntrinsicWidth();
		int thumbHeight = thumb.getIntrinsicHeight();

		float sweepAngle = getSweepAngle();

		// Compute x,y offset.
		float dx = Math.abs((float) (radius * Math.cos(Math.toRadians(sweepAngle))));
		// Uses the same clockwise-from-3-o'clock quadrants as computeAngle, so the drawn thumb
		// lines up with where the touch was.
		float dy = Math.abs((float) (radius * Math.sin(Math.toRadians(sweepAngle))));

		float x = 0, y = 0;
		if (sweepAngle <= 90.0f) {
			x = centerX + dx;
			y = centerY + dy;
		} else if (sweepAngle <= 180.0f) {
			x = centerX - dx;
			y = centerY + dy;
		} else if (sweepAngle <= 270.0f) {
			x = centerX - dx;
			y = centerY - dy;
		} else {
			x = centerX + dx;
			y = centerY - dy;
		}

		// Shift by half the thumb size so its centre, not its corner, sits on the circle.
		x = x - thumbWidth / 2;
		y = y - thumbHeight / 2;

		int left = Math.round(x);
		int top = Math.round(y);
		int right = left + thumbWidth;
		int bottom = top + thumbHeight;

		thumb.setBounds(left, top, right, bottom);

		thumb.draw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The inner two thirds of the radius are ignored for touch; a radius of 90 gives 60.
		super.onSizeChanged(w, h, oldw, oldh);

		// Compute the ignore radius here.
		touchIgnoreRadius = (radius * 2) / 3;
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		if (!isEnabled()) {
			return false;
		}

		// Handle touch event here.
		getParent().requestDisallowInterceptTouchEvent(true);

		// The parent was told above not to intercept, so a drag along the ring is not taken over
		// by a scrolling parent; UP and CANCEL release that again.
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			notifyStartTracking();
			// fall through: the down position updates the progress too

		case MotionEvent.ACTION_MOVE:
			handleTouch(motionEvent);
			break;

		case MotionEvent.ACTION_UP:
			notifyStopTracking();
			setPressed(false);
			getParent().requestDisallowInterceptTouchEvent(false);
			break;

		case MotionEvent.ACTION_CANCEL:
			notifyStopTracking();
			setPressed(false);
			getParent().requestDisallowInterceptTouchEvent(false);

			break;
		}

		// True for every action while enabled, so the view keeps receiving the rest of the
		// gesture.
		return true;
	}

	public void setSeekBarListener(SeekBarListener listener) {
		this.listener = listener;
	}
}
