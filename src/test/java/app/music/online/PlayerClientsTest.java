package app.music.online;

import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.dfzt.newmyplayer.LocalPlayerStandIn;
import com.dfzt.olinemusic.OnlinePlayerStandIn;
import com.lorvatec.www.backgroundmusicforfourinch1.R;
import com.lorvatec.www.backgroundmusicforfourinch1.activity.MainActivity;
import com.lorvatec.www.backgroundmusicforfourinch1.base.TestMyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewAnimator;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Lyric lines through the real clients, bound to the player stand-ins, onto the centre panel. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerClientsTest.InStepViewAnimator.class)
public class PlayerClientsTest {

    /**
     * Robolectric's ViewAnimator shadow keeps its own index and leaves the real one at 0
     * (robolectric issue 3319), so TextSwitcher.setText would always fill the second child while the
     * shown child alternates. This keeps the real index in step, as on a device.
     */
    @Implements(ViewAnimator.class)
    public static class InStepViewAnimator extends ShadowViewAnimator {
        @Implementation
        @Override
        protected void setDisplayedChild(int whichChild) {
            super.setDisplayedChild(whichChild);
            ReflectionHelpers.setField(realView, "mWhichChild", whichChild);
        }
    }

    private MainActivity activity;

    @Before
    public void startScreen() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String lyricLine() {
        return ((TextView) ((TextSwitcher) activity.findViewById(R.id.lyrics)).getCurrentView()).getText().toString();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void localSongShowsTheLineOfItsLrcAndASongWithoutOneTheTip() {
        LocalPlayerStandIn local = TestMyApplication.localPlayer;
        local.play();
        local.tick(13000);
        shadowOf(getMainLooper()).idle();
        assertEquals("Kettle singing low", lyricLine());
        TextView line = (TextView) ((TextSwitcher) activity.findViewById(R.id.lyrics)).getCurrentView();
        assertEquals(activity.getResources().getDimension(R.dimen.lyric_text_size), line.getTextSize(), 0.01);

        local.next(); // River Road: no .lrc beside it
        shadowOf(getMainLooper()).idle();
        assertEquals(activity.getString(R.string.load_lyric_not_found_tip), lyricLine());
    }

    /** The served lyric arrives in the background; progress ticks show it once it is there. */
    @Test
    public void onlineTrackShowsTheLineFromItsLinkElseFromTheLyricCache() throws Exception {
        OnlinePlayerStandIn online = TestMyApplication.onlinePlayer;
        online.play();
        online.tick(5000);
        for (int i = 0; i < 200 && !lyricLine().equals("Boats come home at evening"); i++) {
            Thread.sleep(50);
            online.tick(0);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("Boats come home at evening", lyricLine());

        File cached = new File(FileUtil.getMusicFileSavedDir()
                + FileUtil.getMusicLyricNameOfCacheLocal("Jonas Field", "Paper Planes"));
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), "[00:00.00]Paper Planes\n[00:03.00]Folded from the morning news\n"
                .getBytes(StandardCharsets.UTF_8));
        online.next(); // Paper Planes: no lyric link
        online.tick(3000);
        shadowOf(getMainLooper()).idle();
        assertEquals("Folded from the morning news", lyricLine());
    }
}
