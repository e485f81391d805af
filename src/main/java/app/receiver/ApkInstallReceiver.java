/*
 * Handles DownloadManager completion broadcasts, acting only on the download whose id
 * UpdateChecker holds. It looks up that download's row: a failed download is removed, and a
 * successful one shows a toast and opens the package installer on the downloaded APK. Other
 * downloads and other actions are ignored.
 */
package app.receiver;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.lorvatec.www.backgroundmusicforfourinch1.R;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.LogUtils;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.ToastUtils;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.UpdateChecker;
import com.lorvatec.www.backgroundmusicforfourinch1.base.MyApplication;

public class ApkInstallReceiver extends BroadcastReceiver {

    private static final String TAG = ApkInstallReceiver.class.getSimpleName();

    /**
     * NEW_TASK is required because the activity is started from the application context. Above API
     * 23 the URI comes from COLUMN_LOCAL_URI, so read permission is granted to the installer.
     */
    private void installApk(Uri apkUri) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT > 23){
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        MyApplication.getInstance().startActivity(install);
    }

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // A missing extra gives 0, which passes only if UpdateChecker also holds 0.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

            if(downloadId != UpdateChecker.getDownloadId()){
                return;
            }

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            DownloadManager downloadManager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cur = downloadManager.query(query);
            // When the download no longer has a row, nothing is done apart from closing the
            // cursor.
            if (cur.moveToFirst()) {
                int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (DownloadManager.STATUS_FAILED == cur.getInt(columnIndex)) {
                    // Removing the download discards its record and any partial file.
                    downloadManager.remove(downloadId);

                } else if (DownloadManager.STATUS_SUCCESSFUL == cur.getInt(columnIndex)) {
                    Uri apkUri = null;
                    if(Build.VERSION.SDK_INT > 23){
                        String strUri = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        apkUri = Uri.parse(strUri);
                    }else {
                        String localPath = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        apkUri = Uri.parse("file://" + localPath);
                    }

                    LogUtils.printDebugLog(TAG, "apkUri: " + apkUri);
                    if (apkUri != null) {
                        //install the app
                        ToastUtils.showToast(R.string.installing_tip);
                        installApk(apkUri);
                    }
                }
            }
            // Closes the cursor whether or not a row was found.
            cur.close();
        }
    }
}
