/*
 * Message object for player events: an ACTION_* code plus an optional Bundle. Extra values can be
 * stored in the Bundle under the three *_KEY names.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.bean;

import android.os.Bundle;

public class PlayerAction {

    public static final String PROGRESS_RATE_KEY = "progress_rate_key";
    public static final String FILE_URI_KEY = "file_uri_key";
    public static final String EXCEPTION_KEY = "exception_key";

    /**
     * The codes run from 1 to 8 with no 0, so an int left at its default value matches no action.
     */
    public static final int ACTION_READY_PLAY = 1;
    public static final int ACTION_PLAY = 2;
    public static final int ACTION_PLAYING = 3;
    public static final int ACTION_PAUSE = 4;
    public static final int ACTION_STOP = 5;
    public static final int ACTION_RELEASE = 6;
    public static final int ACTION_EXCEPTION = 7;
    public static final int ACTION_CHANGE_PROGRESS = 8;

    private int action;

    /**
     * The constructor stores whatever is passed, including null when an action carries no extra
     * data.
     */
    private Bundle extra;

    public PlayerAction(int action, Bundle extra) {
        this.action = action;
        this.extra = extra;
    }

    public int getAction() {
        return action;
    }

    public Bundle getExtra() {
        return extra;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setExtra(Bundle extra) {
        this.extra = extra;
    }
}
