/*
 * Builds the main activity and checks the weather view's two error paths. A city that can't be
 * found shows the load-error tip once the answer arrives. With a mobile active network, the
 * no-network tip appears at setup.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.lorvatec.www.backgroundmusicforfourinch1.R;
import com.lorvatec.www.backgroundmusicforfourinch1.activity.MainActivity;
import com.lorvatec.www.backgroundmusicforfourinch1.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import static com.lorvatec.www.backgroundmusicforfourinch1.activity.MainActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainPageTopFragmentTest {

    @Test
    public void weatherOfAnUnknownCityShowsTheErrorTip() throws Exception {
        // The city is set before the activity is built so the weather request uses it; the error
        // tip arrives later, hence idleUntil.
        MyApplication.getInstance().setSellCity("Atlantis");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView weather = activity.findViewById(R.id.weather_info);
        String tip = activity.getString(R.string.load_weather_error);
        idleUntil(weather, tip);
        assertEquals(tip, weather.getText().toString());
    }

    @Test
    public void withoutWifiTheWeatherShowsTheNoNetworkTip() {
        MyApplication app = MyApplication.getInstance();
        // The active network becomes mobile before setup. The tip is there right after setup with
        // no idling, so no request is made.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getString(R.string.no_connected_network_tip),
                ((TextView) activity.findViewById(R.id.weather_info)).getText().toString());
    }
}
