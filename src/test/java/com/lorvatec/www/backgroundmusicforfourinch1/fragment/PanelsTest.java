/*
 * Checks MainActivity's side panels: the clock text, the volume buttons and the VerticalSeekBar,
 * and the two source buttons that start other screens. The buttons and the bar are kept in step
 * with AudioManager's STREAM_MUSIC level. start builds the activity and keeps the AudioManager and
 * the bar for each test. The volume tests read both the stream level and the bar progress, and
 * assertKnobAtTheLevel also checks where the bar's thumb is drawn.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.fragment;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lorvatec.www.backgroundmusicforfourinch1.R;
import com.lorvatec.www.backgroundmusicforfourinch1.activity.AuxSourceActivity;
import com.lorvatec.www.backgroundmusicforfourinch1.activity.MainActivity;
import com.lorvatec.www.backgroundmusicforfourinch1.view.VerticalSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;

import static android.media.AudioManager.STREAM_MUSIC;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's clock, volume and source buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi") // room for the volume bar beside the four buttons
public class PanelsTest {
    private MainActivity activity;
    private AudioManager audio;
    private VerticalSeekBar bar;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        audio = activity.getSystemService(AudioManager.class);
        bar = activity.findViewById(R.id.volume_seek_bar);
    }

    @Test
    public void clockShowsNowAndTicks() throws Exception {
        TextView clock = activity.findViewById(R.id.date_time_info);
        // The app reads the wall clock, not Robolectric's, so the shown time is compared with it.
        SimpleDateFormat format = new SimpleDateFormat("MMM d\n yyyy \n h:mm:ss aa", Locale.US);
        // Three passes, 200 ms apart, and each parse must land within 3 s of now. Clearing the
        // text first means the next pass only parses if the app wrote the time again; an empty
        // text makes parse throw.
        for (int tick = 0; tick < 3; tick++) {
            assertEquals(System.currentTimeMillis(), format.parse(clock.getText().toString()).getTime(), 3000);
            clock.setText("");
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test
    public void buttonsStepTheVolumeAndTheBarFollows() {
        // Robolectric's audio stand-in neither raises from 0 nor lowers to 0.
        audio.setStreamVolume(STREAM_MUSIC, 5, 0);
        // Each button press moves the stream one step, and the bar must follow without any looper
        // idling.
        activity.findViewById(R.id.increase_volume).performClick();
        assertEquals(6, audio.getStreamVolume(STREAM_MUSIC));
        assertEquals(6, bar.getProgress());
        assertKnobAtTheLevel();
        activity.findViewById(R.id.decrease_volume).performClick();
        activity.findViewById(R.id.decrease_volume).performClick();
        assertEquals(4, audio.getStreamVolume(STREAM_MUSIC));
        assertEquals(4, bar.getProgress());
    }

    @Test
    public void draggingTheBarSetsTheVolume() {
        // The middle of the bar's height. The positive check confirms the bar was laid out, since
        // a zero height would put every touch at one end.
        float middle = bar.getHeight() / 2f;
        assertTrue(middle > 0);
        int max = audio.getStreamMaxVolume(STREAM_MUSIC);
        assertEquals(max, bar.getMax());
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            // Down, move and up all at x 10 and half the height, dispatched as one drag.
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, middle, 0));
        }
        // The level counts from the bottom, so half the height gives max minus max/2, rounding the
        // half up; for a max of 15 that is 15 - 7 = 8.
        assertEquals(max - max / 2, bar.getProgress());
        assertEquals(max - max / 2, audio.getStreamVolume(STREAM_MUSIC));
    }

    @Test
    public void barFollowsAnOutsideVolumeChange() {
        audio.setStreamVolume(STREAM_MUSIC, 3, 0);
        // The bar only follows an outside change once the volume_music settings URI is notified
        // and the looper delivers that notification.
        activity.getContentResolver().notifyChange(
                Uri.withAppendedPath(Settings.System.CONTENT_URI, "volume_music"), null);
        shadowOf(getMainLooper()).idle();
        assertEquals(3, bar.getProgress());
        assertKnobAtTheLevel();
    }

    /** The knob stands along the bar's height (the rotated track) at the progress's share. */
    private void assertKnobAtTheLevel() {
        // The track is the bar's height less 15 and the left and right padding, because the bar is
        // turned on its side. For a track of 285 and a progress of 6 out of 15, the thumb's left
        // edge must be at 114, within one pixel.
        int track = bar.getHeight() - 15 - bar.getPaddingLeft() - bar.getPaddingRight();
        assertEquals(track * bar.getProgress() / (float) bar.getMax(), bar.getThumb().getBounds().left, 1);
    }

    @Test
    public void sourceButtonsOpenBluetoothAppAndAuxScreen() {
        activity.findViewById(R.id.bluetooth_source).performClick();
        // getNextStartedActivity hands back the started intents in order, so each is read right
        // after its click. The Bluetooth button starts an activity in another package; the aux
        // button starts AuxSourceActivity in this app.
        Intent bluetooth = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.dfzt.bluetooth", bluetooth.getComponent().getPackageName());
        activity.findViewById(R.id.aux_source).performClick();
        Intent aux = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(AuxSourceActivity.class.getName(), aux.getComponent().getClassName());
    }
}
