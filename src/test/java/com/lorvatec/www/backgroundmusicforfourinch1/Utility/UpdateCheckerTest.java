/*
 * Runs the update check against a local HTTP server whose URL is swapped into ApiUrls.urls.
 * Robolectric's shadow DownloadManager records any download that the check enqueues. A
 * download-complete broadcast for the recorded id then makes the app's receiver either start a
 * package install on success, or drop the request and start nothing on failure. The second test
 * hooks the private Volley queue so it can tell when a same-version answer has been handled, since
 * that case changes nothing visible.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.Utility;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.android.volley.*;
import com.lorvatec.www.backgroundmusicforfourinch1.R;
import com.lorvatec.www.backgroundmusicforfourinch1.base.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.update.UpdateServerStandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    private final MyApplication app = MyApplication.getInstance();
    private final ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));

    /**
     * Up to 250 rounds of 20 ms, about five seconds, running main-looper work so Volley's answers
     * get delivered. It returns quietly on timeout, which leaves the asserts after it to report.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void complete(long id) {
        // The id travels in EXTRA_DOWNLOAD_ID; idling then delivers the broadcast to the
        // registered receiver.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newerReleaseIsDownloadedAndInstalledOnCompletion() throws Exception {
        UpdateServerStandIn server = UpdateServerStandIn.start(2);
        try {
            // The map holds StringBuilder values, so the URL is wrapped in one.
            ApiUrls.urls.put("update_check", new StringBuilder(server.url()));
            UpdateChecker.checkForUpdate(app);
            waitFor(() -> downloads.getRequestCount() > 0);
            assertEquals(1, downloads.getRequestCount());
            long id = UpdateChecker.getDownloadId();
            DownloadManager.Request request = downloads.getRequest(id);
            // The enqueued download must target the server's URL with its /apps/latest path
            // replaced by /app.apk.
            assertEquals(server.url().replace("/apps/latest", "/app.apk"), shadowOf(request).getUri().toString());

            // The download manager reports success: the app's registered receiver installs the file.
            Uri apk = Uri.fromFile(new File(app.getCacheDir(), "app.apk"));
            // The destination is set on the recorded request, and the install intent's data must
            // be this same file URI.
            request.setDestinationUri(apk);
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            complete(id);
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(apk, install.getData());
            assertEquals(app.getString(R.string.installing_tip), ShadowToast.getTextOfLatestToast());

            // The same id is reported again, this time as failed. The request count drops to zero
            // and no further activity is started.
            shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
            complete(id);
            assertEquals(0, downloads.getRequestCount());
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    @Test
    public void sameVersionEnqueuesNothing() throws Exception {
        // Reads HttpUtils' private static requestQueue by reflection. The listener records the URL
        // of every request that finishes, successful or not.
        Field queue = HttpUtils.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        List<String> finished = new CopyOnWriteArrayList<>();
        ((RequestQueue) queue.get(null)).addRequestFinishedListener((Request<Object> r) -> finished.add(r.getUrl()));
        long before = UpdateChecker.getDownloadId();
        // The extra query gives this request a URL of its own, so the match in finished can only
        // be this check.
        String url = TestMyApplication.updateServer.url() + "?again"; // serves version 1, as installed
        ApiUrls.urls.put("update_check", new StringBuilder(url));
        UpdateChecker.checkForUpdate(app);
        waitFor(() -> finished.contains(url));
        assertTrue(finished.contains(url));
        assertEquals(0, downloads.getRequestCount());
        // The stored download id must stay exactly as it was before the check.
        assertEquals(before, UpdateChecker.getDownloadId());
    }
}
