package app.music.online;

import android.os.Environment;

/**
 * Where the online player caches its lyric files.
 */
public class FileUtil {

    /**
     * Ends with a separator, so a file name can be appended directly.
     */
    public static String getMusicFileSavedDir() {
        return Environment.getExternalStorageDirectory() + "/OnlineMusic/Lyric/";
    }

    public static String getMusicLyricNameOfCacheLocal(String artist, String title) {
        return artist + " - " + title + ".lrc";
    }
}
