/*
 * A seek bar shown vertically, with its minimum at the bottom. Size and canvas are rotated so the
 * inherited horizontal drawing appears upright. Touch and D-pad input are handled here: touch maps
 * the vertical finger position to progress, and up/down keys step progress by one. Progress
 * changes go through the overridden setProgress, which repositions a thumb set through setThumb
 * and notifies the listener kept in this class.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.lorvatec.www.backgroundmusicforfourinch1.Utility.LogUtils;

public class VerticalSeekBar extends AppCompatSeekBar {
    // 数据成员
    private static final String TAG = VerticalSeekBar.class.getSimpleName();
    private Drawable mThumb;
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;

    // 方法
    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void attemptClaimDrag() {
        if (getParent() != null) {
            // Stops a scrolling parent from taking over the touch stream while the user drags the
            // thumb.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void setThumbPos(int w, Drawable thumb, float scale, int gap) {
        int right;
        int bottom;
        int left;
        int top;
        // Example: w 300 with 10 px padding on each side gives available 280, and scale 0.5 places
        // the thumb at 140.5 + 0.5, truncated to 141.
        int available = w - getPaddingLeft() - getPaddingRight();
        int thumbWidth = thumb.getIntrinsicWidth();
        int thumbHeight = thumb.getIntrinsicHeight();

        int thumbPos = (int) (scale * available + 0.5f);

        // Integer.MIN_VALUE means "keep the current vertical bounds", so only the position along
        // the track changes.
        if (gap == Integer.MIN_VALUE) {
            Rect oldBounds = thumb.getBounds();
            top = oldBounds.top;
            bottom = oldBounds.bottom;
        } else {
            top = gap;
            bottom = gap + thumbHeight;
        }
        left = thumbPos;
        right = left + thumbWidth;

        thumb.setBounds(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating by -90 and shifting by the height turns the horizontal bar drawn by super so
        // that it runs bottom to top inside this view.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!isEnabled()) {
            return super.onKeyDown(keyCode, event);
        }
        int progress = getProgress();
        int action = event.getAction();
        LogUtils.printDebugLog(TAG, " action: " + action + " keyCode: " + keyCode
                + " progress: " + progress
                + " " + getMax());
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Below max the key is consumed for both down and up events, but progress changes
                // only on ACTION_DOWN. At max it falls through to super.
                if (progress < getMax()) {
                    if (action == KeyEvent.ACTION_DOWN) {
                        setProgress(progress + 1);
                        // Each key step reports a stop-tracking event to the listener without a
                        // matching start.
                        onStopTrackingTouch();
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Returning false leaves left and right keys unhandled, so they are not consumed
                // by this view.
                return false;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (progress > 0) {
                    if (action == KeyEvent.ACTION_DOWN) {
                        setProgress(progress - 1);
                        onStopTrackingTouch();
                    }
                    return true;
                }
                break;

        }
        return super.onKeyDown(keyCode, event);
    }

    void onProgressRefresh(float scale, boolean fromUser) {
        if (mThumb != null) {
            // The track length passed is the view height less 15, because the bar is drawn
            // rotated.
            setThumbPos(getHeight() - 15, mThumb, scale, Integer.MIN_VALUE);
            invalidate();
        }
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onProgressChanged(this, getProgress(), fromUser);
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // The framework's own refresh places the thumb along the view's width; this one places it
        // along the rotated track and tells the listener.
        onProgressRefresh(getMax() > 0 ? (float) getProgress() / getMax() : 0, false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Width and height are swapped so the parent class lays out its track along this view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    void onStartTrackingTouch() {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStartTrackingTouch(this);
        }
    }

    void onStopTrackingTouch() {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                onStartTrackingTouch();

                break;
            case MotionEvent.ACTION_MOVE:
                attemptClaimDrag();

                int progress = getMax()
                        - (int) (getMax() * event.getY() / getHeight());
                setProgress(progress);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onStopTrackingTouch();
                setPressed(false);
                break;
        }

        // Returning true for every action while enabled keeps later move and up events coming to
        // this view.
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Tying focusability to enabled state keeps a disabled bar out of D-pad focus, which
        // onKeyDown relies on.
        setFocusable(enabled);
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        // The listener is kept only in this field and not passed to super, so it hears only the
        // calls made from this class.
        mOnSeekBarChangeListener = l;
    }

    @Override
    public void setThumb(Drawable thumb) {
        this.mThumb = thumb;
        super.setThumb(thumb);
    }
}
