// Service of the local player app (package com.dfzt.newmyplayer, action com.dfzt.music_player.aidl):
// only the members this app calls. Player state: 1 playing, 2 paused, anything else stopped.
// Root: 1 sdcard, 2 extsd, 3 usb. Times are in milliseconds.
package com.dfzt.music.aidl;

import com.dfzt.music.aidl.Music;
import com.dfzt.music.aidl.callback.IPlayMusicStateListener;

interface IPlayerProvider {
    void registerMusicStateListener(IPlayMusicStateListener listener);
    int getCurrent();
    int getDuration();
    int getPlayerState();
    int getMode();
    boolean getBootPlay();
    Music getCurrentMusic();
    void setProgress(int progress);
    void setMode(int mode);
    void setRoot(int root);
    void next();
    void pause();
    void play();
    void prevoius();
    int getRoot();
}
