/*
 * Main screen that passes every PlayerProfileEvent posted on the default EventBus to its top and
 * centre fragments. initViews finds both fragments by container id and only then registers for
 * events. onDestroy unregisters before the activity goes.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.activity;

import android.app.FragmentManager;
import android.os.Bundle;

import app.player.event.PlayerProfileEvent;

import com.lorvatec.www.backgroundmusicforfourinch1.R;
import com.lorvatec.www.backgroundmusicforfourinch1.base.BaseActivity;
import com.lorvatec.www.backgroundmusicforfourinch1.fragment.MainPageCenterFragment;
import com.lorvatec.www.backgroundmusicforfourinch1.fragment.MainPageTopFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher screen: top, centre and bottom panels. It hands every player profile to the top
 * panel (song title) and the centre panel (controls and lyric line).
 */
public class MainActivity extends BaseActivity {

    private MainPageTopFragment topFragment;
    private MainPageCenterFragment centerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupContent(savedInstanceState, R.layout.activity_main);
    }

    @Override
    protected void initViews() {
        FragmentManager fragmentManager = getFragmentManager();
        topFragment = (MainPageTopFragment) fragmentManager.findFragmentById(R.id.top_panel);
        centerFragment = (MainPageCenterFragment) fragmentManager.findFragmentById(R.id.center_panel);
        // Registering after the lookups means no event is delivered while the fragment fields are
        // still unset.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Without this, the default bus would keep the destroyed activity and go on calling
        // onEvent on it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread whatever thread posted the event, so the fragments
     * may touch their views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayerProfileEvent event) {
        // The same profile object goes to both panels, the top one first.
        topFragment.onProfileChanged(event.getProfile());
        centerFragment.updatePlayerProfile(event.getProfile());
    }
}
