package com.lorvatec.www.backgroundmusicforfourinch1.Utility;

import com.lorvatec.www.backgroundmusicforfourinch1.bean.Lyric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LrcParser {

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,5}):(\\d{1,2})(?:[.:](\\d+))?\\]");

    /**
     * Each time tag at the start of a line ([mm:ss], [mm:ss.xx], [mm:ss.xxx]) gives one lyric with
     * the rest of that line. Lines without a leading time tag, such as [ti:...], are skipped. The
     * result is sorted by time in milliseconds.
     */
    public static List<Lyric> parseLrc(String text) {
        List<Lyric> lyrics = new ArrayList<>();
        if (text == null) {
            return lyrics;
        }
        for (String line : text.split("\r\n|\r|\n")) {
            line = line.trim();
            Matcher matcher = TIME_TAG.matcher(line);
            List<Integer> times = new ArrayList<>();
            int end = 0;
            while (matcher.region(end, line.length()).lookingAt()) {
                String fraction = matcher.group(3) == null ? "0" : matcher.group(3);
                // One digit is tenths, two are hundredths, three are milliseconds.
                int millis = Integer.parseInt((fraction + "00").substring(0, 3));
                times.add((Integer.parseInt(matcher.group(1)) * 60
                        + Integer.parseInt(matcher.group(2))) * 1000 + millis);
                end = matcher.end();
            }
            String content = line.substring(end).trim();
            for (int time : times) {
                lyrics.add(new Lyric(time, content));
            }
        }
        Collections.sort(lyrics, new Comparator<Lyric>() {
            @Override
            public int compare(Lyric a, Lyric b) {
                return Integer.compare(a.getTimePoint(), b.getTimePoint());
            }
        });
        return lyrics;
    }
}
