/*
 * Shows a short toast of a string resource on the application context, so no activity is needed.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.Utility;

import android.widget.Toast;

import com.lorvatec.www.backgroundmusicforfourinch1.base.MyApplication;

public class ToastUtils {

    public static void showToast(int resId) {
        Toast.makeText(MyApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
