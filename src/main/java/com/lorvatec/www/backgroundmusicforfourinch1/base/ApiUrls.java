/*
 * Holds a fixed table of named endpoint addresses, filled once when the class loads, and hands
 * each one out as a new String through getUrl, so callers get text rather than the shared
 * StringBuilder.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.base;

import java.util.HashMap;

/**
 * Description: APIs are included here
 */

public class ApiUrls {

    public static final HashMap<String, StringBuilder> urls = new HashMap<>();

    static {
        synchronized (ApiUrls.class) {

            urls.put("lyric_by_song_name", new StringBuilder("http://gecimi.com/api/lyric/"));
            urls.put("xin_zhi_weather", new StringBuilder("https://api.seniverse.com/v3/weather/now.json"));
            urls.put("other_weather", new StringBuilder("http://wthrcdn.etouch.cn/weather_mini"));
            urls.put("update_check", new StringBuilder("http://api.example.invalid/apps/latest/YOUR_APP_ID?api_token=YOUR_API_TOKEN"));
        }
    }

    public static synchronized String getUrl(String key) {

        StringBuilder tempBuilder = urls.get(key);

        // An unknown key gives null rather than an exception, so callers must check the result
        // before building a request from it.
        return tempBuilder != null ? tempBuilder.toString() : null;
    }
}
