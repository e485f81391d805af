/*
 * Both a mount and an unmount send the same scan request for the volume's URI, so the media
 * library catches up with the change. Any other action returns without broadcasting anything.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorvatec.www.backgroundmusicforfourinch1.Utility.LogUtils;

/**
 * 监听存储设备挂载，并请求媒体扫描挂载的路径
 */
public class MediaMountReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.printDebugLog(" action: " + action);
        Uri fileUri = intent.getData();
        Intent mediaIntent = null;
        // The URI comes from the broadcast's data, so the scan covers the root of the volume that
        // changed.
        if(action.equals(Intent.ACTION_MEDIA_MOUNTED)){//设备附加
            LogUtils.printDebugLog(" mouted: " + intent.getExtras() + " fileUri: " + fileUri);
            mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
        }else if(action.equals(Intent.ACTION_MEDIA_UNMOUNTED)){
            LogUtils.printDebugLog(" unmouted: " + intent.getExtras() + " fileUri: " + fileUri);
            mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
        }else {
            return;
        }
        context.sendBroadcast(mediaIntent);
    }
}
