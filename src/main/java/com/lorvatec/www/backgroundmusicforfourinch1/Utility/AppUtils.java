/*
 * Package-manager helpers that check whether a package exists, get or fire its launch intent, and
 * list installed apps. All of them except getInstalledApps use the application instance from
 * MyApplication.getInstance. launchApp goes through getLaunchIntent, so a package that is absent
 * or has no launcher entry is skipped without an error.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.Utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lorvatec.www.backgroundmusicforfourinch1.base.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    public static boolean isPackageInstalled(String packageName) {
        // A null or empty name returns false without asking the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // The lookup itself is the test: NameNotFoundException means the package is absent.
            MyApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns null when the package is missing or has no launcher activity.
     */
    public static Intent getLaunchIntent(String packageName) {
        return MyApplication.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /**
     * Does nothing when the package cannot be launched.
     */
    public static void launchApp(String packageName) {
        Intent intent = getLaunchIntent(packageName);
        if (intent != null) {
            // startActivity from the application context, outside an activity, needs NEW_TASK or
            // it throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getInstance().startActivity(intent);
        }
    }

    /**
     * With launchableOnly, apps without a launch intent are left out.
     */
    public static List<ApplicationInfo> getInstalledApps(Context context, boolean launchableOnly) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> apps = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // With launchableOnly, each app costs one more launch-intent lookup.
            if (!launchableOnly || pm.getLaunchIntentForPackage(info.packageName) != null) {
                apps.add(info);
            }
        }
        return apps;
    }
}
