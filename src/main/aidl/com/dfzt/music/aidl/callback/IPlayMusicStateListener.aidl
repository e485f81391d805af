// Callbacks the local player app (package com.dfzt.newmyplayer) makes to its registered listener.
package com.dfzt.music.aidl.callback;

import com.dfzt.music.aidl.Music;

interface IPlayMusicStateListener {
    void currentTime(long time);
    void durationTime(long duration);
    void onMusicChange(in Music music);
    void onRootChange(int root);
    void onMusicPlayFinish();
    void onPlayModeChange(int mode);
    void onPlayerPause();
    void onPlayerStart();
    void scanFinish();
}
