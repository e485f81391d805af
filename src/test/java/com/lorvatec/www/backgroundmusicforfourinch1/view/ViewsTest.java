/*
 * Tests the custom views one at a time, mostly built outside any screen and measured and laid out
 * by hand. The CircleSeekBar tests drive it with raw touches through circleSeekBar and touch, then
 * read its progress and the listener events collected in calls. ClockView is read through
 * dialAngle, the first rotation its drawing makes. VerticalSeekBar is checked for key handling,
 * PopupWindowContentView for key dispatch order, and ViewTransitionAnimator for the end position
 * and size of an animated move.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.lorvatec.www.backgroundmusicforfourinch1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.UNSPECIFIED;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The custom views the screens use. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Listener events as strings, in order. JUnit builds a new test instance for each test, so
     * every test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void circleSeekBarTouchOnTheRingSetsProgressFromTheAngle() {
        // A 200 by 200 bar: the ring's centre is (100, 100) and its radius is 100.
        CircleSeekBar bar = circleSeekBar(200, 200);
        touch(bar, ACTION_DOWN, 101, 190);  // just right of 6 o'clock: 90 degrees
        touch(bar, ACTION_MOVE, 10, 101);   // just below 9 o'clock: 180 degrees
        touch(bar, ACTION_MOVE, 120, 120);  // inside the ignored inner circle: no change
        touch(bar, ACTION_UP, 120, 120);
        // Angles run clockwise from 3 o'clock, with 360 degrees being the full 100: 90 gives 25
        // and 180 gives 50. The listener sees start on down, each change with fromUser true, and
        // stop on up, and nothing for the touch inside the inner circle.
        assertEquals(50, bar.getProgress());
        assertEquals(Arrays.asList("start", "true 25", "true 50", "stop"), calls);
    }

    @Test
    public void circleSeekBarTouchStraightBelowLeftOrAboveTheCentre() {
        // Points exactly on the axes: below is 90 degrees (25), left is 180 (50) and above is 270
        // (75).
        CircleSeekBar bar = circleSeekBar(200, 200);
        touch(bar, ACTION_DOWN, 100, 190);
        assertEquals(25, bar.getProgress());
        touch(bar, ACTION_MOVE, 10, 100);
        assertEquals(50, bar.getProgress());
        touch(bar, ACTION_MOVE, 100, 10);
        assertEquals(75, bar.getProgress());
    }

    @Test
    public void circleSeekBarOnAWideViewTurnsAboutTheRingCentre() {
        CircleSeekBar bar = circleSeekBar(300, 200);  // ring: centre (150, 100), radius 100
        touch(bar, ACTION_DOWN, 150, 190);            // straight below the centre: 90 degrees
        assertEquals(25, bar.getProgress());
        // Drawing places the thumb, so its bounds are read after a draw; at 25 it sits at the
        // bottom of the ring, at (150, 100 + 100).
        bar.draw(new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
        Rect thumb = ReflectionHelpers.<Drawable>getField(bar, "thumb").getBounds();
        assertEquals(150, thumb.centerX(), 1);
        assertEquals(200, thumb.centerY(), 1);
    }

    @Test
    public void circleProgressSetInTheLayoutMayBeFull() {
        // A progress equal to the max, set through layout attributes, must be kept at 100, not cut
        // short.
        CircleSeekBar bar = new CircleSeekBar(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cpb_max, "100").addAttribute(R.attr.cpb_progress, "100").build());
        assertEquals(100, bar.getMax());
        assertEquals(100, bar.getProgress());
    }

    @Test
    public void clockViewTurnsOnceAMinuteUntilStopped() {
        View screen = LayoutInflater.from(context).inflate(R.layout.screen_saver_layout, null);
        ClockView clock = screen.findViewById(R.id.clock_view);
        // Measured with no constraints so the clock takes its own size, then laid out at that size
        // so drawing has an area to fit.
        clock.measure(makeMeasureSpec(0, UNSPECIFIED), makeMeasureSpec(0, UNSPECIFIED));
        clock.layout(0, 0, clock.getMeasuredWidth(), clock.getMeasuredHeight());
        ShadowChoreographer.setPaused(true);  // frames follow the test clock, not run ahead of it
        clock.startAnimation();
        // Lets the animation start before the first reading.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        float before = dialAngle(clock);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        float after = dialAngle(clock);
        // Five seconds at 6 degrees a second is 30 degrees. Adding 360 and taking the remainder
        // keeps the difference right when the dial passes from 360 back to 0.
        assertEquals(30, (after - before + 360) % 360, 1);  // 6 degrees a second
        clock.stopAnimation();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Once stopped, five more seconds must leave the dial where it was.
        assertEquals(after, dialAngle(clock), 0.001);
    }

    @Test
    public void verticalSeekBarDpadStepsUntilTheLimits() {
        VerticalSeekBar bar = new VerticalSeekBar(context);
        // With a max of 1, one step up reaches the top and one step down reaches the bottom.
        bar.setMax(1);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) { }
            public void onStartTrackingTouch(SeekBar s) { }
            public void onStopTrackingTouch(SeekBar s) { calls.add("stop " + s.getProgress()); }
        });
        // The first press moves and returns true; the second is at the limit and returns false.
        // Stop is reported only for presses that moved, as stop 1 then stop 0.
        assertTrue(bar.onKeyDown(KEYCODE_DPAD_UP, down(KEYCODE_DPAD_UP)));
        assertFalse(bar.onKeyDown(KEYCODE_DPAD_UP, down(KEYCODE_DPAD_UP)));
        assertTrue(bar.onKeyDown(KEYCODE_DPAD_DOWN, down(KEYCODE_DPAD_DOWN)));
        assertFalse(bar.onKeyDown(KEYCODE_DPAD_DOWN, down(KEYCODE_DPAD_DOWN)));
        assertEquals(0, bar.getProgress());
        assertEquals(Arrays.asList("stop 1", "stop 0"), calls);
    }

    @Test
    public void popupContentKeyListenerSeesKeysFirstAndCanStopThem() {
        PopupWindowContentView popup = new PopupWindowContentView(context);
        View child = new View(context);
        child.setFocusableInTouchMode(true);
        child.setOnKeyListener((v, code, e) -> calls.add("child " + code));
        popup.addView(child, 10, 10);
        popup.measure(makeMeasureSpec(10, EXACTLY), makeMeasureSpec(10, EXACTLY));
        popup.layout(0, 0, 10, 10);
        assertTrue(child.requestFocus());
        // The popup's listener logs every key and consumes only back. Enter (code 66) therefore
        // goes on to the focused child, while back (code 4) never reaches it.
        popup.setOnDispatchKeyEventListener(e -> calls.add("popup " + e.getKeyCode())
                && e.getKeyCode() == KeyEvent.KEYCODE_BACK);
        // Both dispatches return true: enter because the child's listener consumes it, and back
        // because the popup's listener does.
        assertTrue(popup.dispatchKeyEvent(down(KeyEvent.KEYCODE_ENTER)));
        assertTrue(popup.dispatchKeyEvent(down(KeyEvent.KEYCODE_BACK)));
        assertEquals(Arrays.asList("popup 66", "child 66", "popup 4"), calls);
    }

    @Test
    public void transitionMovesFromViewOntoTargetGrownByOffsets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View from = new View(activity);
        root.addView(from, 40, 30);
        View to = new View(activity);
        FrameLayout.LayoutParams place = new FrameLayout.LayoutParams(100, 60);
        place.setMargins(120, 200, 0, 0);
        root.addView(to, place);
        activity.setContentView(root);
        shadowOf(getMainLooper()).idle();
        // Offsets 20 and 10 grow the 100 by 60 target at (120, 200) about its centre, giving 120
        // by 70 at (120 - 10, 200 - 5) = (110, 195). The from view must take that place and size
        // within 200 ms.
        ViewTransitionAnimator.getInstance().animateFromView(from, to, 20, 10);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(110, from.getX(), 0.5);
        assertEquals(195, from.getY(), 0.5);
        assertEquals(120, from.getWidth());
        assertEquals(70, from.getHeight());
    }

    /**
     * Puts the bar in a FrameLayout at exactly width by height so the ring has a size, and records
     * its listener calls into calls.
     */
    private CircleSeekBar circleSeekBar(int width, int height) {
        FrameLayout parent = new FrameLayout(context);
        CircleSeekBar bar = new CircleSeekBar(context);
        parent.addView(bar, width, height);
        parent.measure(makeMeasureSpec(width, EXACTLY), makeMeasureSpec(height, EXACTLY));
        parent.layout(0, 0, width, height);
        bar.setSeekBarListener(new CircleSeekBar.SeekBarListener() {
            public void onProgressChanged(CircleSeekBar s, int progress, boolean fromUser) {
                calls.add(fromUser + " " + progress);
            }
            public void onStartTrackingTouch(CircleSeekBar s) { calls.add("start"); }
            public void onStopTrackingTouch(CircleSeekBar s) { calls.add("stop"); }
        });
        return bar;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static KeyEvent down(int code) {
        return new KeyEvent(KeyEvent.ACTION_DOWN, code);
    }

    /** The first rotation onDraw makes is the dial's angle. */
    private static float dialAngle(ClockView clock) {
        // NaN marks that no rotation has been seen yet, so only the first rotate call is kept; NaN
        // comes back if onDraw never rotates.
        float[] first = {Float.NaN};
        clock.draw(new Canvas(Bitmap.createBitmap(clock.getWidth(), clock.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void rotate(float degrees) {
                if (Float.isNaN(first[0])) first[0] = degrees;
                super.rotate(degrees);
            }
        });
        return first[0];
    }
}
