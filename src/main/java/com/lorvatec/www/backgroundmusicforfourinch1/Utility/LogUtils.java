/*
 * Debug logging, with a tag that defaults to DEFAULT_TAG.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.Utility;

import android.util.Log;

public class LogUtils {

    private static final String DEFAULT_TAG = "BackgroundMusic";

    public static void printDebugLog(String tag, String msg) {
        // String.valueOf makes a null message log as the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void printDebugLog(String msg) {
        printDebugLog(DEFAULT_TAG, msg);
    }
}
