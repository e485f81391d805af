/*
 * Stand-in for the online music player app (package com.dfzt.olinemusic): the AIDL service bound
 * with action com.dfzt.onlinemusic.service. It plays (without sound) the tracks listed in a small
 * tab-separated file, serves their lyrics from a local HTTP server on 127.0.0.1 (standing in for the
 * lyric host), keeps state, mode and progress, and calls the registered listener the way a player
 * does. Time moves only through tick(ms). Test class path only.
 */
package com.dfzt.olinemusic;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.RemoteException;

import com.dfzt.olinemusic.callback.IPlayMusicStateListener;
import com.dfzt.olinemusic.entity.Music;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class OnlinePlayerStandIn extends IOnlineMusicAidl.Stub {
    public static final String ACTION = "com.dfzt.onlinemusic.service";
    public static final String PACKAGE = "com.dfzt.olinemusic";
    public static final int STOPPED = 0, PLAYING = 1, PAUSED = 2;
    public static final int DURATION_MS = 200000;
    /** Lines "title<TAB>artist<TAB>album<TAB>lyric file name under lrc/ (empty: no link)"; '#' comments. */
    public static final String TRACKS_FILE = "tracks.tsv";

    private interface Call { void on(IPlayMusicStateListener l) throws RemoteException; }

    private final List<Music> tracks = new ArrayList<>();
    private final Random random = new Random(7);
    private final HttpServer server;
    private IPlayMusicStateListener listener;
    private int index, state = STOPPED, mode, progress;

    /** Writes the sample data into dataDir when it has no track list, starts the lyric server, reads the list. */
    public OnlinePlayerStandIn(File dataDir) throws IOException {
        File lrcDir = new File(dataDir, "lrc");
        File list = new File(dataDir, TRACKS_FILE);
        if (!list.exists()) writeSamples(list, lrcDir);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/lrc/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/lrc/".length());
            File file = new File(lrcDir, name);
            byte[] body = name.contains("/") || !file.isFile() ? null : Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) { if (body != null) out.write(body); }
        });
        // The server's dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try { starter.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        for (String line : Files.readAllLines(list.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = (line + "\t\t\t").split("\t", -1);
            tracks.add(new Music(f[0], f[2], f[1], f[3].isEmpty() ? null : lyricsBaseUrl() + f[3]));
        }
    }

    /** Creates the stand-in over dataDir (made if missing) and registers the binder for bindService. */
    public static OnlinePlayerStandIn install(Application app, File dataDir) {
        OnlinePlayerStandIn player;
        try {
            Files.createDirectories(dataDir.toPath());
            player = new OnlinePlayerStandIn(dataDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setPackage(PACKAGE),
                new ComponentName(PACKAGE, OnlinePlayerStandIn.class.getName()), player);
        return player;
    }

    /** Three tracks: one with a served lyric, one without a link, one whose lyric link gives 404. */
    private static void writeSamples(File list, File lrcDir) throws IOException {
        Files.createDirectories(lrcDir.toPath());
        Files.write(new File(lrcDir, "harbour_lights.lrc").toPath(), ("[ti:Harbour Lights]\n[ar:Mira Sol]\n"
                + "[00:00.00]Harbour Lights - Mira Sol\n[00:04.00]Boats come home at evening\n"
                + "[00:10.00]Lamps along the pier\n").getBytes(StandardCharsets.UTF_8));
        Files.write(list.toPath(), ("# title\tartist\talbum\tlyric file\n"
                + "Harbour Lights\tMira Sol\tCoastline\tharbour_lights.lrc\n"
                + "Paper Planes\tJonas Field\tCoastline\t\n"
                + "Quiet Hours\tMira Sol\tLate Rooms\tquiet_hours.lrc\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Base of the lyric links, e.g. http://127.0.0.1:port/lrc/ */
    private String lyricsBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/lrc/";
    }


    private void tell(Call call) {
        if (listener == null) return;
        try { call.on(listener); } catch (RemoteException e) { listener = null; }
    }

    /** Makes track i current from its start, announces it and plays it. */
    private void start(int i) {
        index = i;
        progress = 0;
        state = PLAYING;
        Music music = getCurrentMusic();
        tell(l -> l.onMusicChange(music));
        tell(l -> l.durationTime(DURATION_MS));
        tell(l -> l.currentTime(0));
        tell(IPlayMusicStateListener::onPlayerStart);
    }

    private int following() {
        if (mode == 2 && tracks.size() > 1) return (index + 1 + random.nextInt(tracks.size() - 1)) % tracks.size();
        return (index + 1) % tracks.size();
    }

    /** Advances a playing track by ms; at its end: onMusicPlayFinish, then the next track by mode. */
    public void tick(long ms) {
        if (state != PLAYING) return;
        progress = (int) Math.min(DURATION_MS, progress + ms);
        tell(l -> l.currentTime(progress));
        if (progress < DURATION_MS) return;
        tell(IPlayMusicStateListener::onMusicPlayFinish);
        start(mode == 1 ? index : following());
    }

    public int getProgress() { return progress; }
    public int getState() { return state; }

    @Override public void registerMusicStateListener(IPlayMusicStateListener l) { listener = l; }
    @Override public long getDurationTime() { return tracks.isEmpty() ? 0 : DURATION_MS; }
    @Override public int getPlayModel() { return mode; }
    @Override public Music getCurrentMusic() { return tracks.isEmpty() ? null : tracks.get(index); }
    @Override public boolean isPlaying() { return state == PLAYING; }

    @Override public void seekTo(int p) {
        if (tracks.isEmpty()) return;
        progress = Math.max(0, Math.min(DURATION_MS, p));
        tell(l -> l.currentTime(progress));
    }

    @Override public void setPlayModel(int m) {
        mode = m;
        tell(l -> l.onModleChange(m));
    }

    @Override public void play() {
        if (state == PLAYING || tracks.isEmpty()) return;
        state = PLAYING;
        tell(IPlayMusicStateListener::onPlayerStart);
    }

    @Override public void pause() {
        if (state != PLAYING) return;
        state = PAUSED;
        tell(IPlayMusicStateListener::onPlayerPause);
    }

    @Override public void next() {
        if (!tracks.isEmpty()) start(following());
    }

    @Override public void previous() {
        if (!tracks.isEmpty()) start((index + tracks.size() - 1) % tracks.size());
    }
}
