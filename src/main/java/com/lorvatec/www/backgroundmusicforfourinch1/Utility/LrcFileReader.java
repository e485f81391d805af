package com.lorvatec.www.backgroundmusicforfourinch1.Utility;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class LrcFileReader {

    /**
     * Reads the UTF-8 .lrc file beside a song: the song's extension is replaced by .lrc, and a
     * path already ending in .lrc is read as it is. Returns null for a null path or a missing or
     * unreadable file.
     */
    public static String loadLyricText(String path) {
        if (path == null) {
            return null;
        }
        if (!path.regionMatches(true, path.length() - 4, ".lrc", 0, 4)) {
            int dot = path.lastIndexOf('.');
            if (dot > path.lastIndexOf(File.separatorChar)) {
                path = path.substring(0, dot);
            }
            path += ".lrc";
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        } catch (IOException e) {
            return null;
        }
        String text = new String(data, StandardCharsets.UTF_8);
        // A byte order mark would hide the first tag.
        return text.startsWith("\uFEFF") ? text.substring(1) : text;
    }
}
