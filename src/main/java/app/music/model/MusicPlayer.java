package app.music.model;

import com.lorvatec.www.backgroundmusicforfourinch1.bean.PlayerProfile;

public interface MusicPlayer {

    MusicPlayer connect();

    /**
     * @param progress fraction of the current duration, 0 to 1
     */
    void seekTo(float progress);

    void setPlayMode(int mode);

    /**
     * Only a player of local storage has a root; others ignore it.
     */
    default void setStorageRoot(StorageType root) {
    }

    PlayerProfile getProfile();

    void next();

    void pause();

    void play();

    void previous();
}
