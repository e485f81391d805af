/*
 * Checks that the media receiver turns mount and unmount broadcasts into a file-scan broadcast for
 * the same volume URI, and that an eject adds no scan. The scan requests are found among the
 * broadcasts the application has sent.
 */
package app.receiver;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaMountReceiverTest {

    @Test
    public void mountAndUnmountAskForAScanOfThatVolume() {
        Application app = RuntimeEnvironment.getApplication();
        Uri usb = Uri.parse("file:///mnt/usb_storage/sda1");
        List<String> scans = new ArrayList<>();
        for (String action : new String[]{Intent.ACTION_MEDIA_MOUNTED, Intent.ACTION_MEDIA_UNMOUNTED}) {
            app.sendBroadcast(new Intent(action, usb));
            // Idling the main looper delivers each broadcast to the receiver before the next one
            // is sent.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The eject goes straight to onReceive. Exactly two scans are expected, so the eject must
        // add none.
        new MediaMountReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_EJECT, usb));
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())) {
                scans.add(sent.getDataString());
            }
        }
        assertEquals(List.of(usb.toString(), usb.toString()), scans);
    }
}
