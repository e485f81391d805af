/*
 * Process-wide application object: onCreate stores the singleton and runs initApp. initApp opens a
 * "global" preference store, starts HTTP and crash reporting, writes defaults on first start,
 * connects the two music player clients, and registers receivers for download completion and for
 * storage mount changes. If Wi-Fi is up it checks for an app update at once. Otherwise it waits
 * for connectivity broadcasts, checks on the first one that arrives with Wi-Fi, and then
 * unregisters. It also makes its screensaver service the system default and sets the screen
 * timeout. The preference getters and setters all need initApp to have run first.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.base;

import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;

import app.music.online.OnlineMusicPlayer;
import app.music.online.PlayerServiceClient;
import app.receiver.ApkInstallReceiver;
import app.receiver.MediaMountReceiver;

import com.lorvatec.www.backgroundmusicforfourinch1.Utility.HttpUtils;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.LogUtils;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.NetworkUtils;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.PreferenceHelper;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.UpdateChecker;
import com.lorvatec.www.backgroundmusicforfourinch1.service.ScreenSaverService;
import com.tencent.bugly.crashreport.CrashReport;

public class MyApplication extends Application {

    /**
     * Set in onCreate before initApp runs, so the update checks in initApp and in networkReceiver
     * get a non-null context.
     */
    private static MyApplication instance;

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    private PreferenceHelper preferences;
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            LogUtils.printDebugLog("MyApplication", "网络变化");

            if (NetworkUtils.isWifiConnected()) {
                UpdateChecker.checkForUpdate(instance);
                // Unregisters only after a check has run with Wi-Fi, so broadcasts that arrive
                // without Wi-Fi leave the receiver waiting for the next one.
                unregisterReceiver(this);
            }
        }
    };

    public String getSellCity() {
        return preferences.getString("sell_city_key");
    }

    /**
     * Zero falls back to 30 and every other value is stored as given. For example, 0 stores 30 and
     * 300 stores 300.
     */
    public void setWaitSleepTime(int minutes) {
        if (minutes == 0) {
            minutes = 30;
        }

        preferences.setInt("wait_sleep_time_key", minutes);
    }

    public void setSellCity(String cityTitle) {
        preferences.setString("sell_city_key", cityTitle);
    }

    public void setBluetoothAudioSourceSwitch(boolean on) {
        preferences.setBoolean("bluetooth_audio_source_switch_is_open", on);
    }

    /**
     * Passing false marks that the first-start defaults have been written.
     */
    public void setFirstStart(boolean firstStart) {
        preferences.setBoolean("is_not_first_start_key", firstStart);
    }

    /**
     * Defaults to true when the key has never been written, so a fresh install takes the
     * first-start branch in initApp.
     */
    public boolean isFirstStart() {
        return preferences.getBoolean("is_not_first_start_key", true);
    }

    private void initApp() {
        // Must come before the first-start block, because isFirstStart and every setter read this
        // field.
        preferences = new PreferenceHelper("global");

        HttpUtils.init(this);

        //bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // Writes the default city, the Bluetooth switch and a sleep wait of 300, then clears the
        // flag so later starts keep any values the user has changed.
        if (isFirstStart()) {
            setSellCity("深圳");
            setBluetoothAudioSourceSwitch(true);
            setWaitSleepTime(300);
            setFirstStart(false);
        }

        // 播放音乐的连接
        PlayerServiceClient.getInstance().connect();
        OnlineMusicPlayer.getInstance().connect();

        registerReceiver(new ApkInstallReceiver(), new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        //To check apk now for upgrading
        if (NetworkUtils.isWifiConnected()) {
            UpdateChecker.checkForUpdate(instance);
        } else {
            IntentFilter networkFilter = new IntentFilter();
            networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            registerReceiver(networkReceiver, networkFilter);
        }

        //监听存储变化
        IntentFilter diskFilter = new IntentFilter();
        diskFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        diskFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        diskFilter.addDataScheme(ContentResolver.SCHEME_FILE);
        registerReceiver(new MediaMountReceiver(), diskFilter);

        // 将本应用的屏保服务设为默认屏保
        String packageName = getPackageName();
        String className = ScreenSaverService.class.getName();
        ContentResolver contentResolver = getContentResolver();
        // The value is the package name, a slash, then the service class's full name.
        Settings.Secure.putString(contentResolver, "screensaver_default_component", packageName + "/" + className);
        try {
            // getInt without a default throws SettingNotFoundException when the setting is
            // missing. That case is caught and only logged, and dock and sleep activation stay
            // unchanged.
            if (Settings.Secure.getInt(contentResolver, "screensaver_enabled") == 1) {
                Settings.Secure.putInt(contentResolver, "screensaver_activate_on_dock", 1);
                Settings.Secure.putInt(contentResolver, "screensaver_activate_on_sleep", 1);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // 设置休眠时间
        Settings.System.putInt(contentResolver, "screen_off_timeout", 5 * 60 * 1000);
    }

    @Override
    public synchronized void onCreate() {
        super.onCreate();

        LogUtils.printDebugLog("MyApplication", "onCreate");
        instance = this;
        initApp();
    }
}
