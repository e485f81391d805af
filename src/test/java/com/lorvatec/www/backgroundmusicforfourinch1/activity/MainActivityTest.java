/*
 * Builds the main activity and checks what reaches its views. One test checks the playing song,
 * the weather and the eight bottom slots at start. The other posts PlayerProfileEvents on the
 * default EventBus and checks the title and lyric line they produce. idleUntil is public and
 * static so other test classes can wait on a view's text the same way.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import app.player.event.PlayerProfileEvent;

import com.lorvatec.www.backgroundmusicforfourinch1.R;
import com.lorvatec.www.backgroundmusicforfourinch1.base.TestMyApplication;
import com.lorvatec.www.backgroundmusicforfourinch1.bean.Lyric;
import com.lorvatec.www.backgroundmusicforfourinch1.bean.Music;
import com.lorvatec.www.backgroundmusicforfourinch1.bean.PlayerProfile;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    public static void idleUntil(TextView view, String part) throws InterruptedException {
        // Up to 100 rounds 50 ms apart, about five seconds. It returns without failing on timeout,
        // so callers' asserts report the result.
        for (int i = 0; i < 100 && !view.getText().toString().contains(part); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void startShowsPlayingSongWeatherAndSlots() throws Exception {
        // Started before the activity exists so the screen begins with a song playing.
        TestMyApplication.localPlayer.play();
        // Gaining the window's focus, as on a panel, hides the system bars.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        TextView weather = activity.findViewById(R.id.weather_info);
        idleUntil(weather, "℃");
        // Advancing the player one second makes it report progress, and idling delivers that
        // report to the screen.
        TestMyApplication.localPlayer.tick(1000);
        shadowOf(getMainLooper()).idle();

        assertEquals("Morning Light Lena Hart",
                ((TextView) activity.findViewById(R.id.song_name_and_singer_name)).getText().toString());
        // The first line holds the temperature and the second the city and sky. Index 0 of the
        // compound drawables is the left one, which must hold an icon.
        assertEquals("26℃\n深圳 多云", weather.getText().toString());
        assertNotNull(weather.getCompoundDrawables()[0]);
        assertEquals(8, ((RecyclerView) activity.findViewById(R.id.bottom_panel)).getAdapter().getItemCount());
        // Every bit of the 0xf07 mask must be set in the decor view's UI visibility flags.
        assertEquals(0xf07, activity.getWindow().getDecorView().getSystemUiVisibility() & 0xf07);
    }

    @Test
    public void forwardsEachProfileToTitleAndLyricLine() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Music music = new Music();
        // "Blue.Hour.flac" is shown as "Blue.Hour Unknown": only the text after the last dot is
        // dropped, and with no singer set the singer reads "Unknown".
        music.setName("Blue.Hour.flac");
        music.setLyrics(Arrays.asList(new Lyric(0, "one"), new Lyric(5000, "two"), new Lyric(9000, "three")));
        PlayerProfile profile = new PlayerProfile();
        profile.setMusic(music);
        // 6000 ms falls between the lines at 5000 and 9000, so the line shown is "two".
        profile.setCurrentProgress(6000);

        EventBus.getDefault().post(new PlayerProfileEvent(profile));
        shadowOf(getMainLooper()).idle();
        TextSwitcher lyrics = activity.findViewById(R.id.lyrics);
        assertEquals("Blue.Hour Unknown",
                ((TextView) activity.findViewById(R.id.song_name_and_singer_name)).getText().toString());
        assertEquals("two", ((TextView) lyrics.getCurrentView()).getText().toString());

        // The same profile is posted again with no lyrics, so the switcher falls back to the
        // not-found tip.
        music.setLyrics(null);
        EventBus.getDefault().post(new PlayerProfileEvent(profile));
        shadowOf(getMainLooper()).idle();
        assertEquals(activity.getString(R.string.load_lyric_not_found_tip),
                ((TextView) lyrics.getCurrentView()).getText().toString());
    }
}
