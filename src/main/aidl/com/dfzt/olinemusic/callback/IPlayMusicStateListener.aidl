// Callbacks the online player app (package com.dfzt.olinemusic) makes to its registered listener.
package com.dfzt.olinemusic.callback;

import com.dfzt.olinemusic.entity.Music;

interface IPlayMusicStateListener {
    void currentTime(long time);
    void durationTime(long duration);
    void onModleChange(int mode);
    void onMusicChange(in Music music);
    void onMusicPlayFinish();
    void onPlayerPause();
    void onPlayerStart();
}
