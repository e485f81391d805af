package com.lorvatec.www.backgroundmusicforfourinch1.activity;

import android.widget.TextView;

import com.lorvatec.www.backgroundmusicforfourinch1.R;
import com.lorvatec.www.backgroundmusicforfourinch1.base.TestMyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsPanels() throws Exception {
        TestMyApplication.localPlayer.play();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 50; i++) { shadowOf(getMainLooper()).idle(); Thread.sleep(20); }
        TextView song = activity.findViewById(R.id.song_name_and_singer_name);
        TextView weather = activity.findViewById(R.id.weather_info);
        System.out.println("song=" + song.getText() + " weather=" + weather.getText());
        assertEquals("Morning Light Lena Hart", song.getText().toString());
    }
}
