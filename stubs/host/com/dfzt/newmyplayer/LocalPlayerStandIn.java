/*
 * Stand-in for the local music player app (package com.dfzt.newmyplayer): the AIDL service bound
 * with action com.dfzt.music_player.aidl. It plays (without sound) the audio files of one of three
 * storage roots, keeps state, mode and progress, and calls the registered listener the way a player
 * does. Time moves only through tick(ms). Test class path only.
 */
package com.dfzt.newmyplayer;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.RemoteException;

import com.dfzt.music.aidl.IPlayerProvider;
import com.dfzt.music.aidl.Music;
import com.dfzt.music.aidl.callback.IPlayMusicStateListener;

import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class LocalPlayerStandIn extends IPlayerProvider.Stub {
    public static final String ACTION = "com.dfzt.music_player.aidl";
    public static final String PACKAGE = "com.dfzt.newmyplayer";
    public static final int STOPPED = 0, PLAYING = 1, PAUSED = 2;
    public static final int DURATION_MS = 200000;
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "flac", "aac", "ogg", "m4a", "wma", "ape");

    private interface Call { void on(IPlayMusicStateListener l) throws RemoteException; }

    private final Map<Integer, File> roots;
    private final Random random = new Random(7);
    private List<File> playlist = new ArrayList<>();
    private IPlayMusicStateListener listener;
    private int root = 1, index, state = STOPPED, mode, progress;

    /** roots: storage code (1 sdcard, 2 extsd, 3 usb) to folder. Starts on root 1, stopped. */
    public LocalPlayerStandIn(Map<Integer, File> roots) {
        this.roots = roots;
        scan();
    }

    /**
     * Uses musicRoot/sdcard, musicRoot/extsd and musicRoot/usb (made if missing), writes the sample
     * songs that are not there yet (two on sdcard, one with a .lrc; one on extsd; usb empty) and
     * registers the binder for the client's bindService.
     */
    public static LocalPlayerStandIn install(Application app, File musicRoot) {
        Map<Integer, File> roots = new HashMap<>();
        roots.put(1, new File(musicRoot, "sdcard"));
        roots.put(2, new File(musicRoot, "extsd"));
        roots.put(3, new File(musicRoot, "usb"));
        try {
            for (File dir : roots.values()) Files.createDirectories(dir.toPath());
            writeSong(roots.get(1), "Morning Light", "Lena Hart", "Small Rooms",
                    "[ti:Morning Light]\n[ar:Lena Hart]\n[00:00.00]Morning Light - Lena Hart\n"
                    + "[00:05.00]First light on the window\n[00:12.50]Kettle singing low\n"
                    + "[00:20.00]Nothing left to hurry\n");
            writeSong(roots.get(1), "River Road", "Tom Ashby", "Small Rooms", null);
            writeSong(roots.get(2), "Night Train", null, null, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        LocalPlayerStandIn player = new LocalPlayerStandIn(roots);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setPackage(PACKAGE),
                new ComponentName(PACKAGE, LocalPlayerStandIn.class.getName()), player);
        return player;
    }

    /** A 128-byte .mp3 holding only an ID3v1 tag (empty when artist is null), and title.lrc beside it. */
    private static void writeSong(File dir, String title, String artist, String album, String lrc) throws IOException {
        File song = new File(dir, title + ".mp3");
        if (song.exists()) return;
        byte[] tag = new byte[128];
        if (artist != null) {
            put(tag, 0, "TAG"); put(tag, 3, title); put(tag, 33, artist); put(tag, 63, album);
        }
        Files.write(song.toPath(), tag);
        if (lrc != null) Files.write(new File(dir, title + ".lrc").toPath(), lrc.getBytes(StandardCharsets.UTF_8));
    }

    private static void put(byte[] tag, int at, String text) {
        byte[] b = text == null ? new byte[0] : text.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(b, 0, tag, at, Math.min(b.length, 30));
    }

    private static String text(byte[] tag, int at) {
        String s = new String(tag, at, 30, StandardCharsets.ISO_8859_1).replace('\0', ' ').trim();
        return s.isEmpty() ? null : s;
    }

    private void scan() {
        File[] files = roots.get(root).listFiles(f -> f.isFile()
                && AUDIO.contains(f.getName().substring(f.getName().lastIndexOf('.') + 1).toLowerCase()));
        playlist = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        playlist.sort(null);
    }

    /** Name is the file name; artist and album come from an ID3v1 tag, else null. */
    private static Music toMusic(File f) {
        byte[] tag = new byte[128];
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            if (in.length() >= 128) { in.seek(in.length() - 128); in.readFully(tag); }
        } catch (IOException ignored) { }
        boolean tagged = new String(tag, 0, 3, StandardCharsets.ISO_8859_1).equals("TAG");
        return new Music(f.getName(), tagged ? text(tag, 63) : null, tagged ? text(tag, 33) : null,
                f.getAbsolutePath());
    }

    /** Calls the listener; one that fails is dropped, as a service drops a dead client. */
    private void tell(Call call) {
        if (listener == null) return;
        try { call.on(listener); } catch (RemoteException e) { listener = null; }
    }

    /** Makes track i current from its start and announces it; plays it when start is set. */
    private void select(int i, boolean start) {
        index = i;
        progress = 0;
        state = start && !playlist.isEmpty() ? PLAYING : STOPPED;
        Music music = getCurrentMusic();
        tell(l -> l.onMusicChange(music));
        tell(l -> l.durationTime(getDuration()));
        tell(l -> l.currentTime(0));
        if (state == PLAYING) tell(IPlayMusicStateListener::onPlayerStart);
    }

    private int following() {
        if (mode == 2 && playlist.size() > 1) return (index + 1 + random.nextInt(playlist.size() - 1)) % playlist.size();
        return playlist.isEmpty() ? 0 : (index + 1) % playlist.size();
    }

    /** Advances a playing track by ms; at its end: onMusicPlayFinish, then the next track by mode. */
    public void tick(long ms) {
        if (state != PLAYING) return;
        progress = (int) Math.min(DURATION_MS, progress + ms);
        tell(l -> l.currentTime(progress));
        if (progress < DURATION_MS) return;
        tell(IPlayMusicStateListener::onMusicPlayFinish);
        select(mode == 1 ? index : following(), true);
    }

    @Override public int getRoot() { return root; }

    @Override public void registerMusicStateListener(IPlayMusicStateListener l) { listener = l; }
    @Override public int getCurrent() { return progress; }
    @Override public int getDuration() { return playlist.isEmpty() ? 0 : DURATION_MS; }
    @Override public int getPlayerState() { return state; }
    @Override public int getMode() { return mode; }
    @Override public boolean getBootPlay() { return false; }
    @Override public Music getCurrentMusic() { return playlist.isEmpty() ? null : toMusic(playlist.get(index)); }

    @Override public void setProgress(int p) {
        if (playlist.isEmpty()) return;
        progress = Math.max(0, Math.min(DURATION_MS, p));
        tell(l -> l.currentTime(progress));
    }

    @Override public void setMode(int m) {
        mode = m;
        tell(l -> l.onPlayModeChange(m));
    }

    /** Rescans; on another root the first track becomes current, still playing if it was. */
    @Override public void setRoot(int r) {
        if (!roots.containsKey(r)) return;
        boolean changed = r != root;
        root = r;
        scan();
        tell(l -> l.onRootChange(r));
        tell(IPlayMusicStateListener::scanFinish);
        if (changed || index >= playlist.size()) select(0, state == PLAYING);
    }

    @Override public void play() {
        if (state == PLAYING || playlist.isEmpty()) return;
        state = PLAYING;
        tell(IPlayMusicStateListener::onPlayerStart);
    }

    @Override public void pause() {
        if (state != PLAYING) return;
        state = PAUSED;
        tell(IPlayMusicStateListener::onPlayerPause);
    }

    @Override public void next() {
        if (!playlist.isEmpty()) select(following(), true);
    }

    @Override public void prevoius() {
        if (!playlist.isEmpty()) select((index + playlist.size() - 1) % playlist.size(), true);
    }
}
