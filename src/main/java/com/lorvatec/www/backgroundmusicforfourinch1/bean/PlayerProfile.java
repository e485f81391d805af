/*
 * Holds one player's state: the current track, where it is stored, the status, the play mode,
 * which source the player serves, the position and length, and whether playback started at boot.
 * Because it implements Cloneable, Object.clone returns a field-by-field copy when it is invoked,
 * and that copy shares the same Music instance.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.bean;

import app.music.model.MusicSource;
import app.music.model.PlayerStatus;
import app.music.model.StorageType;

public class PlayerProfile implements Cloneable {

    private Music music;

    /**
     * The field named musicSource holds a StorageType, while playerType holds a MusicSource. The
     * getters and setters follow the field names, not the types.
     */
    private StorageType musicSource;

    private PlayerStatus playerStatus;

    private int playMode;

    private MusicSource playerType;

    private long currentProgress;

    private long duration;

    private boolean isBootPlay;

    public PlayerProfile() {

    }

    /**
     * Sets only playerType. All other fields keep their defaults: null references, 0 for play
     * mode, progress and duration, and false for boot play.
     */
    public PlayerProfile(MusicSource playerType) {
        this.playerType = playerType;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public long getDuration() {
        return duration;
    }

    public Music getMusic() {
        return music;
    }

    public StorageType getMusicSource() {
        return musicSource;
    }

    public int getPlayMode() {
        return playMode;
    }

    public PlayerStatus getPlayerStatus() {
        return playerStatus;
    }

    public MusicSource getPlayerType() {
        return playerType;
    }

    public boolean isBootPlay() {
        return isBootPlay;
    }

    public void setBootPlay(boolean bootPlay) {
        isBootPlay = bootPlay;
    }

    public void setCurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public void setMusicSource(StorageType musicSource) {
        this.musicSource = musicSource;
    }

    public void setPlayerStatus(PlayerStatus playerStatus) {
        this.playerStatus = playerStatus;
    }

    public void setPlayerType(MusicSource playerType) {
        this.playerType = playerType;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    @Override
    public String toString() {
        // Leaves out playerType, so profiles for different player types with the same state print
        // alike.
        return "PlayerProfile{" +
                "musicSource=" + musicSource +
                ", playMode=" + playMode +
                ", playerStatus=" + playerStatus +
                ", currentProgress=" + currentProgress +
                ", duration=" + duration +
                ", music=" + music +
                ", isBootPlay=" + isBootPlay +
                '}';
    }
}
