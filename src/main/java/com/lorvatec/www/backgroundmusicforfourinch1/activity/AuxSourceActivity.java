/*
 * Screen shown while line-in is playing. It enables SpeakerControl when it comes to the front and
 * disables it as it leaves, so the speaker is on only while this screen is resumed.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.activity;

import android.os.Bundle;

import app.music.online.SpeakerControl;

import com.lorvatec.www.backgroundmusicforfourinch1.R;
import com.lorvatec.www.backgroundmusicforfourinch1.base.BaseActivity;

/**
 * Says that AUX input is on; the speaker plays line-in while this screen shows.
 */
public class AuxSourceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupContent(savedInstanceState, R.layout.activity_aux_source);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        SpeakerControl.getInstance().enable();
    }

    @Override
    protected void onPause() {
        // Disabling before super.onPause mirrors onResume, which enables after super.
        SpeakerControl.getInstance().disable();
        super.onPause();
    }
}
