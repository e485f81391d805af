/*
 * Drives the centre panel: it embeds the player-control child fragment, a lyric line, two source
 * buttons and a music-volume bar. A caller pushes each PlayerProfile into updatePlayerProfile,
 * which forwards it to the child fragment and picks the lyric line for the current progress. The
 * volume bar is kept equal to the STREAM_MUSIC index from three places: the step buttons, a
 * settings observer and the bar's own listeners. onAttach must run first, because onCreateView and
 * every volume handler use the AudioManager it fetches. The observer is registered per view in
 * onCreateView and removed in onDestroyView.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lorvatec.www.backgroundmusicforfourinch1.R;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.AppUtils;
import com.lorvatec.www.backgroundmusicforfourinch1.activity.AuxSourceActivity;
import com.lorvatec.www.backgroundmusicforfourinch1.bean.Lyric;
import com.lorvatec.www.backgroundmusicforfourinch1.bean.Music;
import com.lorvatec.www.backgroundmusicforfourinch1.bean.PlayerProfile;

import java.util.List;

/**
 * 类名: MainPageCenterFragment
 * 描述: 中间面板片段
 */

public class MainPageCenterFragment extends Fragment implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private AudioManager audioManager;
    private AppCompatSeekBar volumeSeekBar;
    /**
     * Looked up from the child fragment manager in onCreateView; it may be null, so
     * updatePlayerProfile checks it before forwarding.
     */
    private MusicPlayerControllerFragment musicPlayerFragment;
    private TextSwitcher lyricsSwitcher;
    /**
     * Watches the system settings tree, including descendants, and copies the current music volume
     * into the bar whenever any setting changes, so volume changes made outside this screen show
     * up here.
     */
    private ContentObserver volumeObserver = new ContentObserver(new Handler(
            Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (MainPageCenterFragment.this.isVisible()) {
                volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
        }
    }; /* 音量改变事件观察者*/

    public MainPageCenterFragment() {
    }

    /**
     * A null profile or a profile without music changes nothing here; the progress is cast to int
     * and passed as the lyric time point.
     */
    public void updatePlayerProfile(PlayerProfile playerProfile) {
        if (playerProfile != null) {
            if (musicPlayerFragment != null) {
                musicPlayerFragment.updatePlayerProfile(playerProfile);
            }
            Music music = playerProfile.getMusic();
            if (music != null) {
                updateLyric(music.getLyrics(), (int) playerProfile.getCurrentProgress());
            }
        }
    }

    /**
     * Linear scan that assumes the list is sorted by ascending time point, and returns the last
     * entry whose time point is not after timePoint. Example: entries at 0, 5000 and 9000 with
     * timePoint 6000 give the 5000 entry; a timePoint before the first entry, or a null or empty
     * list, gives null.
     */
    public Lyric findLyric(List<Lyric> list, int timePoint) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        int size = list.size();
        Lyric lyric;
        int index = -1;
        for (int i = 0; i < size; i++) {
            lyric = list.get(i);
            if (lyric.getTimePoint() > timePoint) {
                break;
            }
            index = i;
        }
        return index == -1 ? null : list.get(index);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onClick(View v) {
        if (!isAdded()) {
            return;
        }
        int id = v.getId();
        Context context = getActivity();
        if (id == R.id.bluetooth_source) {
            AppUtils.launchApp("com.dfzt.bluetooth");
        } else if (id == R.id.aux_source) {
            context.startActivity(new Intent(context, AuxSourceActivity.class));
        } else if (id == R.id.decrease_volume) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_PLAY_SOUND);
            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        } else if (id == R.id.increase_volume) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_PLAY_SOUND);
            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_page_center_panel_layout,
                container, false);
        musicPlayerFragment = (MusicPlayerControllerFragment) getChildFragmentManager().
                findFragmentById(R.id.music_player_control_fragment);
        lyricsSwitcher = (TextSwitcher) v.findViewById(R.id.lyrics);
        v.findViewById(R.id.bluetooth_source).setOnClickListener(this);
        v.findViewById(R.id.aux_source).setOnClickListener(this);
        v.findViewById(R.id.decrease_volume).setOnClickListener(this);
        v.findViewById(R.id.increase_volume).setOnClickListener(this);
        volumeSeekBar = (AppCompatSeekBar) v.findViewById(R.id.volume_seek_bar);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        final int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The maximum is set before the progress so that bar progress maps one-to-one onto the
        // stream's volume index.
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(volume);
        // TextSwitcher asks this factory for its views; each is a single centred marquee line, and
        // setSelected(true) is needed for the marquee to scroll.
        lyricsSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                Activity activity = getActivity();
                TextView textView = new TextView(activity);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.lyric_text_size));
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                textView.setSelected(true);
                textView.setGravity(Gravity.CENTER);
                return textView;
            }
        });
        Activity activity = getActivity();
        ContentResolver cr = activity.getContentResolver();
        // Paired with the unregister call in onDestroyView, so the observer only lives as long as
        // the view it updates.
        cr.registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Activity activity = getActivity();
        ContentResolver cr = activity.getContentResolver();
        cr.unregisterContentObserver(volumeObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only key or non-touch changes are applied at once; touch drags are applied a single
        // time, in onStopTrackingTouch.
        if (!seekBar.isInTouchMode()) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
                    AudioManager.FLAG_PLAY_SOUND);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
                AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * Skipped while the fragment is hidden, because the switcher belongs to the current view.
     */
    private void updateLyric(List<Lyric> lyrics, int timePoint) {
        if (!isVisible()) {
            return;
        }
        Lyric lyric = findLyric(lyrics, timePoint);
        if (lyric == null) {
            // setCurrentText changes the shown view without the switch animation.
            lyricsSwitcher.setCurrentText(getString(R.string.load_lyric_not_found_tip));
        } else {
            TextView textView = (TextView) lyricsSwitcher.getCurrentView();
            CharSequence text = textView.getText();
            // The text is only replaced when it differs, so repeated progress updates within one
            // line do not restart the switch animation.
            if (text != null && !text.equals(lyric.getContent())) {
                lyricsSwitcher.setText(lyric.getContent());
            }
        }
    }
}
