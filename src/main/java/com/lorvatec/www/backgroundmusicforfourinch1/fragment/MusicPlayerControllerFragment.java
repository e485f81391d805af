/*
 * Controls playback from one screen for two players: the local PlayerServiceClient and the online
 * OnlineMusicPlayer. onAttach picks the first profile. updatePlayerProfile swaps in newer
 * snapshots and redraws. Button clicks and seek bar releases are sent to whichever player
 * musicType selects. The chosen storage root is saved in preferences and restored before local
 * music starts from a null status. Each UI update returns early while the fragment is not added,
 * and onResume redraws from the last profile it kept.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ToggleButton;

import app.music.model.MusicSource;
import app.music.model.PlayerStatus;
import app.music.model.StorageType;
import app.music.online.OnlineMusicPlayer;
import app.music.online.PlayerServiceClient;

import com.lorvatec.www.backgroundmusicforfourinch1.R;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.AppUtils;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.LogUtils;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.PreferenceHelper;
import com.lorvatec.www.backgroundmusicforfourinch1.bean.PlayerProfile;
import com.lorvatec.www.backgroundmusicforfourinch1.interfaces.SelectMusicSourceListener;
import com.lorvatec.www.backgroundmusicforfourinch1.view.CircleSeekBar;

/**
 * 控制音乐的播放/暂停、顺序、单曲循环、列表循环、播放模式
 */
public class MusicPlayerControllerFragment extends Fragment implements View.OnClickListener, SelectMusicSourceListener, CircleSeekBar.SeekBarListener {
    /**
     * Decides which player receives every command. It starts as local and changes only when a
     * PLAYING profile arrives, in onAttach or updatePlayerProfile.
     */
    private MusicSource musicType = MusicSource.LOCAL_MUSIC;   // 音乐类型

    /**
     * 循环模式按钮，包括列表循环、随机播放、单曲循环
     */
    private ImageView playModeButton;

    /**
     * 播放 暂停 按钮，同时只有一个出现，并在 播放 或者是 暂停 状态之间切换
     */
    private ToggleButton playPauseButton;

    private CircleSeekBar seekBar;       // 播放进度

    private PlayerServiceClient localPlayer;         // 音乐播放器
    private OnlineMusicPlayer onlinePlayer;
    /**
     * Latest snapshot, replaced only by onAttach and by a non-null updatePlayerProfile argument;
     * while it is null, clicks, seeks and redraws do nothing.
     */
    private PlayerProfile playerProfile;       // 播放资料，是否在播放，播放进度，播放模式

    /**
     * Created in onAttach; holds the code of the last chosen storage root so a later local play
     * can restore it.
     */
    private PreferenceHelper preferences;

    public void updateProgress() {
        if (!isAdded()) { return; }
        if (playerProfile != null) {
            long progress = playerProfile.getCurrentProgress();
            long duration = playerProfile.getDuration();
            // Maps position to a fraction of the seek bar range. For example, progress 30000 of
            // duration 120000 gives 0.25, and with max 100 the bar is set to 25. A zero duration
            // makes the float division NaN or Infinity, which Math.round turns into 0 or
            // Integer.MAX_VALUE.
            float rate = progress * 1.0f / duration;
            int max = seekBar.getMax();
            int value = Math.round(rate * max);
            seekBar.setProgress(value);
        }
    }

    /**
     * A null argument keeps the previous profile but still redraws. A non-null one also changes
     * the target player only when its status is PLAYING, so a paused online profile does not take
     * the controls away from local music.
     */
    public void updatePlayerProfile(PlayerProfile playerProfile) {
        if (playerProfile != null) {
            this.playerProfile = playerProfile;
            PlayerStatus status = this.playerProfile.getPlayerStatus();
            if (status == PlayerStatus.PLAYING) {
                this.musicType = playerProfile.getPlayerType();
            }
        }

        refreshUi();
    }

    /**
     * 更新 播放顺序 按钮 图像
     */
    private void updatePlayModeIcon(int playMode) {
        if (!isAdded()) { return; }
        // Codes: 0 is list loop, 1 is single repeat, 2 is shuffle; any other value leaves the
        // current icon in place.
        if (playMode == 1) {
            playModeButton.setImageResource(R.drawable.music_player_play_mode_single_bg);
        } else if (playMode == 2) {
            playModeButton.setImageResource(R.drawable.music_player_play_mode_shuffle_bg);
        } else if (playMode == 0) {
            playModeButton.setImageResource(R.drawable.music_player_play_mode_loop_bg);
        }
    }

    @Override
    public void onStartTrackingTouch(CircleSeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(CircleSeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Seeking is applied only when the finger lifts; the empty start and change callbacks above
     * mean dragging sends nothing to the player.
     */
    @Override
    public void onStopTrackingTouch(CircleSeekBar seekBar) {
        if (localPlayer == null || onlinePlayer == null || playerProfile == null) { return; }

        int progress = seekBar.getProgress();
        int max = seekBar.getMax();
        // Players take a fraction rather than a time: releasing at 50 of max 200 sends 0.25 to
        // seekTo.
        float progressRate = progress * 1.0f / max;

        LogUtils.printDebugLog("MusicPlayerControllerFragment", " progress: " + progress + " max: " + max + " progressRate: " + progressRate);
        if (isLocalMusic()) {
            localPlayer.seekTo(progressRate);
        } else if (isOnlineMusic()) {
            onlinePlayer.seekTo(progressRate);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        LogUtils.printDebugLog("MusicPlayerControllerFragment", ":onAttach");
        preferences = new PreferenceHelper("local_music");

        // Both players come from getInstance, so this fragment shares them with other callers
        // instead of owning them.
        localPlayer = PlayerServiceClient.getInstance();
        onlinePlayer = OnlineMusicPlayer.getInstance();

        PlayerProfile localProfile = localPlayer.getProfile();
        PlayerProfile onlineProfile = onlinePlayer.getProfile();
        // Priority order: a playing local profile, then a playing online profile, then any local
        // profile, then any online profile. If both are null, the profile stays null and all
        // clicks are ignored. As in updatePlayerProfile, a playing profile also picks the player
        // that the controls drive.
        if (localProfile != null && localProfile.getPlayerStatus() == PlayerStatus.PLAYING) {
            playerProfile = localProfile;
        } else if (onlineProfile != null && onlineProfile.getPlayerStatus() == PlayerStatus.PLAYING) {
            playerProfile = onlineProfile;
            musicType = onlineProfile.getPlayerType();
        } else if (localProfile != null) {
            playerProfile = localProfile;
        } else if (onlineProfile != null) {
            playerProfile = onlineProfile;
        }

        LogUtils.printDebugLog("MusicPlayerControllerFragment", " playerProfile: " + playerProfile);
    }

    @Override
    public void onClick(View view) {
        if (!isAdded()) { return; }
        LogUtils.printDebugLog("MusicPlayerControllerFragment", " localPlayer: " + localPlayer + " playerProfile: " + playerProfile);
        // Every button is ignored until both players and a profile exist, including the one that
        // only launches another app.
        if (localPlayer == null || onlinePlayer == null || playerProfile == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.disk_panel:   // 跳转到 第三方 音乐播放Myplayer
                // Opens an external player app by package name; this does not use either player.
                AppUtils.launchApp("com.dfzt.newmyplayer");
                break;

            case R.id.play_mode:    // 设置播放模式
                // Cycles 0 to 1 to 2 and back to 0; a code outside that range is sent on
                // unchanged.
                int playMode = playerProfile.getPlayMode();
                if (playMode == 0) {
                    playMode = 1;// 单曲循环
                } else if (playMode == 1) {
                    playMode = 2;// 随机播放
                } else if (playMode == 2) {
                    playMode = 0;       // 列表循环
                }
                if (isLocalMusic()) {
                    localPlayer.setPlayMode(playMode);
                } else if (isOnlineMusic()) {
                    onlinePlayer.setPlayMode(playMode);
                }
                // The icon is set at once from the value just sent, before any new profile
                // confirms the change.
                updatePlayModeIcon(playMode);
                break;

            case R.id.previous:
                if (isLocalMusic()) {
                    localPlayer.previous();
                } else if (isOnlineMusic()) {
                    onlinePlayer.previous();
                }
                break;

            case R.id.play_pause:
                // The decision comes from the profile's status, not from the toggle's own checked
                // state, which the click has already flipped.
                PlayerStatus status = playerProfile.getPlayerStatus();
                if (status != null) {
                    if (status == PlayerStatus.PLAYING) {
                        if (isLocalMusic()) {
                            localPlayer.pause();
                        } else if (isOnlineMusic()) {
                            onlinePlayer.pause();
                        }
                    } else {
                        if (isLocalMusic()) {
                            localPlayer.play();
                        } else if (isOnlineMusic()) {
                            onlinePlayer.play();
                        }
                    }
                } else {
                    // A null status means nothing has played yet, so local play first restores the
                    // saved storage root.
                    if (isLocalMusic()) {
                        StorageType storageType = loadMusicSource();
                        localPlayer.setStorageRoot(storageType);
                        localPlayer.play();
                    } else if (isOnlineMusic()) {
                        onlinePlayer.play();
                    }
                }
                break;

            case R.id.next:
                if (isLocalMusic()) {
                    localPlayer.next();
                } else if (isOnlineMusic()) {
                    onlinePlayer.next();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up once here; the update methods use these fields only after isAdded is
        // true.
        View rootView = inflater.inflate(R.layout.music_player_control_layout, container, false);
        playModeButton = (ImageView) rootView.findViewById(R.id.play_mode);           // 循环模式按钮，包括列表循环、随机播放、单曲循环
        playPauseButton = (ToggleButton) rootView.findViewById(R.id.play_pause);     //播放 暂停 按钮，同时只有一个出现，并在 播放 或者是 暂停 状态之间切换

        rootView.findViewById(R.id.disk_panel).setOnClickListener(this);
        playModeButton.setOnClickListener(this);
        rootView.findViewById(R.id.previous).setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        rootView.findViewById(R.id.next).setOnClickListener(this);
        seekBar = (CircleSeekBar) rootView.findViewById(R.id.play_seek_bar);
        seekBar.setSeekBarListener(this);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the last kept profile, since updates that arrived while the fragment was
        // not added were dropped.
        refreshUi();
    }

    @Override
    public void onSelectedMusicSource(StorageType storageType) {
        LogUtils.printDebugLog("MusicPlayerControllerFragment", "onSelectedMusicSource: " + storageType.toString() + " localPlayer: " + localPlayer + " playerProfile: " + playerProfile);
        // Saves the choice, then closes the source picker only if a fragment with that tag is
        // still in the manager.
        applyMusicSource(storageType);
        Fragment fragment = getFragmentManager().findFragmentByTag("music_source_fragment_tag");
        if (fragment != null) {
            getFragmentManager().popBackStack();
        }
    }

    private void applyMusicSource(StorageType storageType) {
        // Nothing is applied or saved before onAttach has set localPlayer, or when no type is
        // given.
        if (localPlayer != null && storageType != null) {
            localPlayer.setStorageRoot(storageType);
            preferences.setInt("music_source_key", storageType.getCode());
        }
    }

    private StorageType loadMusicSource() {
        int source = preferences.getInt("music_source_key");
        // Turns the saved code back into a type; any code matching none of the three falls back to
        // SDCARD.
        if (source == StorageType.SDCARD.getCode()) {
            return StorageType.SDCARD;
        } else if (source == StorageType.EXTSD.getCode()) {
            return StorageType.EXTSD;
        } else if (source == StorageType.USB_DISK.getCode()) {
            return StorageType.USB_DISK;
        } else {
            return StorageType.SDCARD;
        }
    }

    private boolean isLocalMusic() {
        return musicType == MusicSource.LOCAL_MUSIC;
    }

    private boolean isOnlineMusic() {
        return musicType == MusicSource.ONLINE_MUSIC;
    }

    private void refreshUi() {
        if (!isAdded()) { return; }

        // Pushes one profile into the mode icon, progress bar and play/pause toggle in that order;
        // with no profile the widgets keep their current look.
        if (playerProfile != null) {
            int playMode = playerProfile.getPlayMode();
            updatePlayModeIcon(playMode);           // 更新 播放顺序 按钮 图像
            updateProgress();                       // 更新 播放进度条
            updatePlayerStatus();                   // 更新 播放状态，包括 播放/暂停 按钮
        }
    }

    private void updatePlayerStatus() {
        if (!isAdded()) { return; }

        if (playerProfile != null) {
            PlayerStatus status = playerProfile.getPlayerStatus();
            if (status != null) {
                if (status == PlayerStatus.PLAY) {
                    handlePlay();
                }
                // The toggle changes only for PLAYING (checked) and PAUSE (unchecked); PLAY and
                // STOP leave it as it is.
                if (status == PlayerStatus.PLAYING) {
                    playPauseButton.setChecked(true);
                } else if (status == PlayerStatus.PAUSE) {
                    playPauseButton.setChecked(false);
                }
                if (status == PlayerStatus.STOP) {
                    handleStop();
                }
            }
        }
    }

    private void handleStop() {
    }

    private void handlePlay() {
    }

}
