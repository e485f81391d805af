/*
 * Starts MainActivity under Robolectric, presses the centre panel's player controls, and checks
 * two things: the player objects held in TestMyApplication and what the controls show in return.
 * Each test gets a freshly built activity from startScreen. Every press goes through click, which
 * idles the main looper so that updates the players post back reach the views before an assertion
 * reads them. The seek test drives the CircleSeekBar with raw touches, and the last two tests
 * check that the controls act on whichever player is currently playing.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.fragment;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ToggleButton;

import app.music.model.StorageType;
import app.music.online.PlayerServiceClient;

import com.dfzt.newmyplayer.LocalPlayerStandIn;
import com.dfzt.olinemusic.OnlinePlayerStandIn;
import com.lorvatec.www.backgroundmusicforfourinch1.R;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.PreferenceHelper;
import com.lorvatec.www.backgroundmusicforfourinch1.activity.MainActivity;
import com.lorvatec.www.backgroundmusicforfourinch1.base.TestMyApplication;
import com.lorvatec.www.backgroundmusicforfourinch1.view.CircleSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player controls of the centre panel, clicked on the launcher screen, through the real player
 * clients bound to the player stand-ins; what the controls show comes back as profile events.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerControllerFragmentTest {

    /**
     * Rebuilt before each test; a test may replace it with a new screen after it has changed the
     * players' state.
     */
    private MainActivity activity;
    private LocalPlayerStandIn local;
    private OnlinePlayerStandIn online;

    @Before
    public void startScreen() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Read from static fields of TestMyApplication after setup, so the test acts on the same
        // player instances the running application holds.
        local = TestMyApplication.localPlayer;
        online = TestMyApplication.onlinePlayer;
    }

    /**
     * Clicks the view, then runs every task queued on the main looper; without the idle, the
     * toggle and song state posted back by the players would not yet be visible to the assertions.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private String localSong() {
        return local.getCurrentMusic().getName();
    }

    /**
     * Returns the resource id the play-mode icon's drawable was created from, so it can be
     * compared with R.drawable ids.
     */
    private int modeIcon() {
        return shadowOf(((ImageView) activity.findViewById(R.id.play_mode)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Play then pause flips the local state and the toggle. Next moves from Morning Light to River
     * Road and leaves the player playing with the toggle checked, even though it was paused
     * before. Previous returns to the first song.
     */
    @Test
    public void playPauseNextPreviousDriveTheLocalPlayerAndComeBackOnTheToggle() {
        ToggleButton toggle = activity.findViewById(R.id.play_pause);
        click(R.id.play_pause);
        assertEquals(LocalPlayerStandIn.PLAYING, local.getPlayerState());
        assertTrue(toggle.isChecked());
        click(R.id.play_pause);
        assertEquals(LocalPlayerStandIn.PAUSED, local.getPlayerState());
        assertFalse(toggle.isChecked());
        click(R.id.next);
        assertEquals("River Road.mp3", localSong());
        assertEquals(LocalPlayerStandIn.PLAYING, local.getPlayerState());
        assertTrue(toggle.isChecked());
        click(R.id.previous);
        assertEquals("Morning Light.mp3", localSong());
    }

    /**
     * Each press advances the mode one step, from 0 to 1 to 2 and back to 0, and the icon must
     * change with it: 1 is single, 2 is shuffle and 0 is loop.
     */
    @Test
    public void playModeCyclesSingleShuffleLoopOnThePlayerAndTheIcon() {
        click(R.id.play_mode);
        assertEquals(1, local.getMode());
        assertEquals(R.drawable.music_player_play_mode_single_bg, modeIcon());
        click(R.id.play_mode);
        assertEquals(2, local.getMode());
        assertEquals(R.drawable.music_player_play_mode_shuffle_bg, modeIcon());
        click(R.id.play_mode);
        assertEquals(0, local.getMode());
        assertEquals(R.drawable.music_player_play_mode_loop_bg, modeIcon());
    }

    /**
     * Sends a down and an up at the same point and time, recycling each pooled MotionEvent after
     * dispatch, then idles so the seek reaches the player.
     */
    private void touch(CircleSeekBar bar, float x, float y) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void seekOnTheRingMovesThePlayerAndProgressMovesTheBar() {
        // Starts playback first, so the local player is the one the ring seeks.
        click(R.id.play_pause);
        CircleSeekBar bar = activity.findViewById(R.id.play_seek_bar);
        // With r as half the width, the point (r, 1.9r) lies straight below the centre at nine
        // tenths of the radius, which the ring maps to a quarter turn.
        float r = bar.getWidth() / 2f;
        touch(bar, r, r * 1.9f); // straight below the centre: a quarter
        assertEquals(LocalPlayerStandIn.DURATION_MS / 4, local.getCurrent());
        // After a further quarter of the duration the player stands at half, so the bar, on a
        // 100-step range, must show 50.
        local.tick(LocalPlayerStandIn.DURATION_MS / 4);
        shadowOf(getMainLooper()).idle();
        assertEquals(50, bar.getProgress());
    }

    @Test
    public void selectedSourceSetsTheLocalRootAndIsSaved() {
        // The controller is a child of MainPageCenterFragment, so it is looked up through the
        // centre panel's child fragment manager, not the activity's.
        MainPageCenterFragment center = (MainPageCenterFragment) activity.getFragmentManager().findFragmentById(R.id.center_panel);
        MusicPlayerControllerFragment controller = (MusicPlayerControllerFragment)
                center.getChildFragmentManager().findFragmentById(R.id.music_player_control_fragment);
        // Called directly, as a source chooser would. EXTSD must set the local root to 2, load its
        // first song Night Train, store its code under music_source_key in the local_music
        // preferences, and appear in the client's profile.
        controller.onSelectedMusicSource(StorageType.EXTSD);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, local.getRoot());
        assertEquals("Night Train.mp3", localSong());
        assertEquals(StorageType.EXTSD.getCode(), new PreferenceHelper("local_music").getInt("music_source_key"));
        assertEquals(StorageType.EXTSD, PlayerServiceClient.getInstance().getProfile().getMusicSource());
    }

    @Test
    public void screenOpenedWhileTheOnlinePlayerPlaysDrivesIt() {
        // The online player is playing before this second screen is built, so the new screen's
        // controls must start out driving it: next advances the online title and leaves the local
        // song alone.
        online.play();
        shadowOf(getMainLooper()).idle();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(R.id.next);
        assertEquals("Paper Planes", online.getCurrentMusic().getTitle());
        assertEquals("Morning Light.mp3", localSong());
    }

    @Test
    public void controlsFollowOnlyThePlayerThatIsPlaying() {
        // The online player starts playing after the screen exists, so the controls switch to it.
        online.play();
        shadowOf(getMainLooper()).idle();
        click(R.id.next);
        assertEquals("Paper Planes", online.getCurrentMusic().getTitle());
        assertEquals("Morning Light.mp3", localSong());
        local.setMode(1); // changed in the local player app: it posts a profile that is not playing
        shadowOf(getMainLooper()).idle();
        // A profile from the local player that is not playing must not take the controls back:
        // next still advances the online player, and the local one stays stopped.
        click(R.id.next);
        assertEquals("Quiet Hours", online.getCurrentMusic().getTitle());
        assertEquals(LocalPlayerStandIn.STOPPED, local.getPlayerState());
        // Once the local player plays, the toggle acts on it: it pauses the local player while the
        // online one keeps playing.
        local.play();
        shadowOf(getMainLooper()).idle();
        click(R.id.play_pause);
        assertEquals(LocalPlayerStandIn.PAUSED, local.getPlayerState());
        assertEquals(OnlinePlayerStandIn.PLAYING, online.getState());
    }
}
