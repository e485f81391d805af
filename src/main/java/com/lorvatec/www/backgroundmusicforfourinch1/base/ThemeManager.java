/*
 * Lazily created singleton that reads the saved background drawable ID from its own preference
 * store, and falls back to the main page background when nothing has been saved. It extends
 * Observable, so other code can register as observers of it.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.base;

import com.lorvatec.www.backgroundmusicforfourinch1.R;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.PreferenceHelper;

import java.util.Observable;

public class ThemeManager extends Observable {

    private static ThemeManager instance = null;

    private final PreferenceHelper preferences = new PreferenceHelper("theme_manage");

    private ThemeManager(){}

    public static ThemeManager getInstance() {

        if (instance == null) {
            instance = new ThemeManager();
        }

        return instance;
    }

    public int getBackgroundId() {
        // The key string is read exactly as written, so anything that saves a background must use
        // the same spelling.
        return preferences.getIntWithDefault("ui_interface_backgroud_id_key", R.mipmap.main_page_bg);
    }
}
