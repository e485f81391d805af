// Service of the online player app (package com.dfzt.olinemusic, action com.dfzt.onlinemusic.service):
// only the members this app calls. Times are in milliseconds.
package com.dfzt.olinemusic;

import com.dfzt.olinemusic.entity.Music;
import com.dfzt.olinemusic.callback.IPlayMusicStateListener;

interface IOnlineMusicAidl {
    void registerMusicStateListener(IPlayMusicStateListener listener);
    long getDurationTime();
    int getPlayModel();
    Music getCurrentMusic();
    boolean isPlaying();
    void seekTo(int progress);
    void setPlayModel(int mode);
    void next();
    void pause();
    void play();
    void previous();
}
