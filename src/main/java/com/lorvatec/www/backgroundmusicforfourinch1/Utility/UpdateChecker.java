/*
 * Update flow: checkForUpdate GETs the update_check url through HttpUtils, parses the reply into
 * VersionInfo and compares its version with this app's versionCode. When the reply is newer and
 * has a link, it enqueues the APK with DownloadManager and keeps the returned id in a static
 * field, which getDownloadId exposes. HttpUtils.init must have run first. Any parse failure is
 * only logged.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.Utility;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvatec.www.backgroundmusicforfourinch1.base.ApiUrls;
import com.lorvatec.www.backgroundmusicforfourinch1.base.MyApplication;
import com.lorvatec.www.backgroundmusicforfourinch1.bean.VersionInfo;

/**
 * Reads the latest release record and, when its version is above the installed versionCode,
 * enqueues the APK download. ApkInstallReceiver installs it once that download completes.
 */
public class UpdateChecker {

    private static final String TAG = "UpdateChecker";

    /**
     * -1 until a download has been enqueued.
     */
    private static long downloadId = -1;

    /**
     * Only the latest enqueued download is remembered; a second check that downloads overwrites
     * the id.
     */
    public static long getDownloadId() {
        return downloadId;
    }

    public static void checkForUpdate(final MyApplication app) {
        HttpUtils.sendGetRequest(ApiUrls.getUrl("update_check"), null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    VersionInfo info = JSON.parseObject(response, VersionInfo.class);
                    int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
                    // The four link fields are tried in this order and the first non-empty one
                    // wins; when all are empty nothing is downloaded.
                    String apkUrl = firstFilled(info.getDirect_install_url(), info.getInstall_url(),
                            info.getInstallUrl(), info.getUpdate_url());
                    // version must be a plain integer, with spaces allowed around it: " 12 "
                    // against an installed 11 starts a download, while "1.2" throws
                    // NumberFormatException and ends in the catch.
                    if (Integer.parseInt(info.getVersion().trim()) > installed && apkUrl != null) {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
                        request.setMimeType("application/vnd.android.package-archive");
                        // enqueue returns at once and the file arrives later; the id links the
                        // finished download back to this request.
                        downloadId = ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE))
                                .enqueue(request);
                    }
                } catch (Exception e) {
                    // A malformed record leaves everything as it was.
                    LogUtils.printDebugLog(TAG, "bad release record: " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged; nothing is retried.
                LogUtils.printDebugLog(TAG, "update check failed: " + error);
            }
        });
    }

    /**
     * Varargs helper: TextUtils.isEmpty skips both null and empty strings.
     */
    private static String firstFilled(String... urls) {
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return null;
    }
}
