/*
 * Tests the weather text on MainActivity and the city picker it opens on a click or a long click.
 * start waits with idleUntil until the text carries the degree sign, then checks the default
 * city's line. pick finds the picker's ListView by its position in the content view, and overlays
 * counts the open overlays. Picking a city must update MyApplication's sell city and the shown
 * weather; back must close the picker and change nothing.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.fragment;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvatec.www.backgroundmusicforfourinch1.R;
import com.lorvatec.www.backgroundmusicforfourinch1.activity.MainActivity;
import com.lorvatec.www.backgroundmusicforfourinch1.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.lorvatec.www.backgroundmusicforfourinch1.activity.MainActivityTest.idleUntil;
import static com.lorvatec.www.backgroundmusicforfourinch1.fragment.MainPageBottomFragment2Test.overlays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherCityPickerTest {

    private MainActivity activity;
    private TextView weather;

    private void start() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        weather = activity.findViewById(R.id.weather_info);
        idleUntil(weather, "℃");
        assertEquals("26℃\n深圳 多云", weather.getText().toString());
    }

    /** Clicks this city in the open city picker. */
    private void pick(String city) {
        // The list is found by position: it is the first child of the content view's child at
        // index 1.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content))
                .getChildAt(1)).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            if (city.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        // Reaching here means the city is not in the list; failing with the name makes a wrong
        // label obvious.
        throw new AssertionError(city + " not listed");
    }

    @Test
    public void clickOnWeatherPicksTheCityItThenShows() throws Exception {
        start();
        weather.performClick();
        pick("北京");
        // Picking closes the picker at once and stores the city before any new weather arrives.
        assertEquals(0, overlays(activity));
        assertEquals("北京", MyApplication.getInstance().getSellCity());
        // The new weather comes later, so the test waits until the text names the chosen city.
        idleUntil(weather, "北京");
        assertEquals("3℃\n北京 晴", weather.getText().toString());
    }

    @Test
    public void longClickOpensThePickerAndBackClosesItUnchanged() throws Exception {
        start();
        weather.performLongClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, overlays(activity));
        // Back is sent as a full down and up pair. The picker must take it, so the activity is not
        // finishing afterwards.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idle();
        assertEquals(0, overlays(activity));
        assertFalse(activity.isFinishing());
        assertEquals("深圳", MyApplication.getInstance().getSellCity());
        assertEquals("26℃\n深圳 多云", weather.getText().toString());
    }
}
