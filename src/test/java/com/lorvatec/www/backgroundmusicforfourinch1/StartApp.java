/*
 * Starts the local player, then builds the main activity under Robolectric on a 480 by 800 dp mdpi
 * screen with native drawing. It polls the main looper until the weather text arrives and moves
 * the player six seconds on so the lyric line updates. It then prints each visible text through
 * the text helper and draws the decor view into a PNG. The speaker control file is created first
 * so the AUX screen has a file to write to.
 */
package com.lorvatec.www.backgroundmusicforfourinch1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorvatec.www.backgroundmusicforfourinch1.activity.MainActivity;
import com.lorvatec.www.backgroundmusicforfourinch1.base.TestMyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in its host, Robolectric, with the stand-ins of stubs/host (a song
 * playing), prints what the main screen shows and writes a screenshot to target/start-screen.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The panel's speaker control file, which the AUX screen writes.
        File speaker = new File("sys/codec-spk-ctl/spk-ctl");
        // createNewFile returns false and leaves the file as it is when it already exists, so
        // repeated runs don't fail here.
        speaker.getParentFile().mkdirs();
        speaker.createNewFile();
        // Started before the activity is built, so the screen comes up with a song already
        // playing.
        TestMyApplication.localPlayer.play();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView weather = activity.findViewById(R.id.weather_info);
        // Up to 100 rounds 50 ms apart, about five seconds in all. Each round runs posted
        // main-thread work, and the sleep gives off-thread loading time to answer. If the degree
        // sign never shows up, the loop just ends and the printout shows whatever text is there.
        for (int i = 0; i < 100 && !weather.getText().toString().contains("℃"); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Six seconds into the song: the player reports its progress and the lyric line follows.
        TestMyApplication.localPlayer.tick(6000);
        // idleFor moves the looper clock 500 ms ahead and runs everything that falls due, so work
        // posted after the tick runs before the texts are read.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(500));

        System.out.println("clock:   " + text(activity, R.id.date_time_info));
        System.out.println("song:    " + text(activity, R.id.song_name_and_singer_name));
        TextSwitcher lyrics = activity.findViewById(R.id.lyrics);
        // The switcher holds more than one child, and getCurrentView is the one on show now.
        System.out.println("lyric:   " + ((TextView) lyrics.getCurrentView()).getText());
        System.out.println("weather: " + text(activity, R.id.weather_info));
        RecyclerView slots = activity.findViewById(R.id.bottom_panel);
        StringBuilder labels = new StringBuilder();
        // Only children the RecyclerView has laid out are read; the first label gets no separator.
        for (int i = 0; i < slots.getChildCount(); i++) {
            labels.append(i == 0 ? "" : " | ").append(text(slots.getChildAt(i), R.id.name));
        }
        System.out.println("slots:   " + labels);
        ToggleButton playPause = activity.findViewById(R.id.play_pause);
        System.out.println("player:  " + (playPause.isChecked() ? "playing" : "not playing"));

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. The qualifiers give a 480 by 800 dp
        // screen, and at mdpi one dp is one pixel.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Searches the subtree of a View, or otherwise casts to MainActivity, so any other type throws
     * ClassCastException. Newlines become spaces so two-line texts such as the weather print on
     * one line.
     */
    private static String text(Object parent, int id) {
        View view = parent instanceof View ? ((View) parent).findViewById(id)
                : ((MainActivity) parent).findViewById(id);
        return ((TextView) view).getText().toString().replace('\n', ' ');
    }
}
