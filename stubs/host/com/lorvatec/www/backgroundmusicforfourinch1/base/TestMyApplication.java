// The host around the app under Robolectric, which creates this class in place of MyApplication:
// before the app starts it sets up what a panel gives it (Wi-Fi, a few installed launchable apps,
// the two player apps bound for their intents) and points ApiUrls at the local weather and release
// servers. Each start gets fresh players and fresh app singletons, as a new process would.
package com.lorvatec.www.backgroundmusicforfourinch1.base;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.music.online.OnlineMusicPlayer;
import app.music.online.PlayerServiceClient;

import com.dfzt.newmyplayer.LocalPlayerStandIn;
import com.dfzt.olinemusic.OnlinePlayerStandIn;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import stubs.update.UpdateServerStandIn;
import stubs.weather.WeatherServerStandIn;

import static org.robolectric.Shadows.shadowOf;

public class TestMyApplication extends MyApplication {

    /** Installed launchable apps: package, label, icon colour. */
    public static final String[][] APPS = {
            {"com.dfzt.olinemusic", "Online Music", "#3F51B5"},
            {"com.dfzt.newmyplayer", "Local Music", "#8BC34A"},
            {"com.dfzt.bluetooth", "Bluetooth", "#03A9F4"},
            {"com.android.settings", "Settings", "#607D8B"},
            {"org.example.radio", "Radio", "#FF5722"},
    };

    public static WeatherServerStandIn weatherServer;
    public static UpdateServerStandIn updateServer;
    public static LocalPlayerStandIn localPlayer;
    public static OnlinePlayerStandIn onlinePlayer;

    @Override
    public synchronized void onCreate() {
        try {
            for (Class<?> type : new Class<?>[]{PlayerServiceClient.class, OnlineMusicPlayer.class,
                    ThemeManager.class}) {
                java.lang.reflect.Field field = type.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            }
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            if (weatherServer == null) {
                weatherServer = WeatherServerStandIn.start();
                updateServer = UpdateServerStandIn.start(1);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ApiUrls.urls.put("other_weather", new StringBuilder(weatherServer.url()));
        ApiUrls.urls.put("update_check", new StringBuilder(updateServer.url()));

        // The app always sees a connected Wi-Fi network here, whereas on a device
        // ConnectivityManager reports the actual link, which may be absent or down.
        shadowOf((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowPackageManager packages = shadowOf(getPackageManager());
        for (String[] app : APPS) {
            PackageInfo info = new PackageInfo();
            info.packageName = app[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app[0];
            info.applicationInfo.nonLocalizedLabel = app[1];
            packages.installPackage(info);
            ComponentName launcher = new ComponentName(app[0], app[0] + ".MainActivity");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addActivityIfNotPresent(launcher);
            packages.addIntentFilterForActivity(launcher, filter);
            Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            icon.eraseColor(Color.parseColor(app[2]));
            packages.setUnbadgedApplicationIcon(app[0], new BitmapDrawable(getResources(), icon));
        }
        localPlayer = LocalPlayerStandIn.install(this, new File(getFilesDir(), "music"));
        onlinePlayer = OnlinePlayerStandIn.install(this, new File(getFilesDir(), "online"));
        super.onCreate();
    }
}
