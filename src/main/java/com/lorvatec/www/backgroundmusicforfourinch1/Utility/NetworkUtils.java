/*
 * Tells whether the device is on Wi-Fi right now, using the active network from the application's
 * ConnectivityManager.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.Utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorvatec.www.backgroundmusicforfourinch1.base.MyApplication;

public class NetworkUtils {

    /**
     * True only when the active network is Wi-Fi and connected.
     */
    public static boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both lead to false.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }
}
