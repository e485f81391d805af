/*
 * Exercises the utility helpers one at a time. PreferenceHelper is checked by file name, HttpUtils
 * GET requests go to an in-process HttpServer, LrcParser and LrcFileReader are checked on lyric
 * text and files, and NetworkUtils is checked on the Wi-Fi check. The HTTP test polls the main
 * looper, because the answers arrive there from Volley's worker threads.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.Utility;

import android.net.*;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.lorvatec.www.backgroundmusicforfourinch1.base.MyApplication;
import com.lorvatec.www.backgroundmusicforfourinch1.bean.Lyric;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    private final MyApplication app = MyApplication.getInstance();

    @Test
    public void preferencesOfOneNameAreSharedByLaterHelpers() {
        // A later helper with the same name reads what an earlier one wrote, and a helper with a
        // different name sees nothing. Missing keys give null for strings and -1 for ints.
        new PreferenceHelper("main_page_integration_other").setString("customize_5_package_key", "org.example.radio");
        PreferenceHelper later = new PreferenceHelper("main_page_integration_other");
        assertEquals("org.example.radio", later.getString("customize_5_package_key"));
        assertNull(later.getString("absent"));
        assertEquals(-1, later.getInt("absent"));
        assertNull(new PreferenceHelper("theme_manage").getString("customize_5_package_key"));
    }

    @Test
    public void getSendsEncodedParamsAndAnswersOnMainThread() throws Exception {
        Map<String, String> seen = new TreeMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler decodes each query pair into seen, a TreeMap, so its toString lists the keys
        // in sorted order. A request with no query gets status 500, though the body is still
        // written.
        server.createContext("/", ex -> {
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                seen.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            byte[] body = "晴 sunny".getBytes(StandardCharsets.UTF_8);
            // The expected answer "晴 sunny" shows the text is decoded as UTF-8 when the header
            // names no charset.
            ex.getResponseHeaders().set("Content-Type", "text/plain"); // no charset: read as UTF-8
            ex.sendResponseHeaders(query == null ? 500 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            // Port 0 at creation lets the system choose a free port, which is read back here.
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Map<String, String> params = new LinkedHashMap<>();
            params.put("city", "深圳");
            params.put("q", "a b&c");
            List<Object> answers = new ArrayList<>();
            List<VolleyError> errors = new ArrayList<>();
            // The base URL already carries v=1, and params are appended to it. "a b&c" must be
            // encoded so its & does not split the pair, and seen ends up with all three keys
            // decoded. Errors also go into answers here, so a failure would break the list assert.
            HttpUtils.sendGetRequest(base + "/w?v=1", params, r -> {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                answers.add(r);
            }, answers::add);
            // With null params the URL goes out without a query, so the server answers 500 and the
            // error callback receives that response.
            HttpUtils.sendGetRequest(base + "/fail", null, answers::add, errors::add);
            // The loop stops once both lists hold something, or after 250 rounds.
            for (int i = 0; i < 250 && (answers.isEmpty() || errors.isEmpty()); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals("{city=深圳, q=a b&c, v=1}", seen.toString());
            assertEquals(List.of("晴 sunny"), answers);
            assertEquals(500, errors.get(0).networkResponse.statusCode);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void lrcLinesAreSplitPerTagAndSortedByTime() {
        StringBuilder out = new StringBuilder();
        // The [ti:] and [ar:] tags give no lines, and CRLF endings are accepted. A line with two
        // time tags gives one Lyric per tag, with its leading space trimmed. [00:03.5] gives 3500
        // ms, [01:00.123] gives 60123, and [00:07] with no fraction gives 7000. The lines then
        // come out in time order.
        for (Lyric l : LrcParser.parseLrc("[ti:Song]\n[ar:Someone]\r\n[00:12.50]second\n"
                + "[00:03.5][01:00.123] first and last\n[00:07]middle")) {
            out.append(l.getTimePoint()).append('=').append(l.getContent()).append(';');
        }
        assertEquals("3500=first and last;7000=middle;12500=second;60123=first and last;", out.toString());
    }

    @Test
    public void lyricTextIsReadFromTheLrcBesideTheSong() throws Exception {
        File dir = new File(app.getFilesDir(), "usb.d");
        dir.mkdirs();
        // The .lrc file sits next to the song path and starts with a byte-order mark. The loader
        // finds it by the song's base name and returns the text without the mark. other.mp3 has no
        // matching .lrc file, so the loader returns null.
        Files.write(new File(dir, "song.lrc").toPath(), "\uFEFF[00:01]歌".getBytes(StandardCharsets.UTF_8));
        assertEquals("[00:01]歌", LrcFileReader.loadLyricText(new File(dir, "song.mp3").getPath()));
        assertNull(LrcFileReader.loadLyricText(new File(dir, "other.mp3").getPath()));
    }

    @Test
    public void wifiCountsOnlyWhenActive() {
        // The default active network counts as Wi-Fi. Once the active network is mobile, even
        // connected, the check is false.
        assertTrue(NetworkUtils.isWifiConnected());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(NetworkUtils.isWifiConnected());
    }
}
