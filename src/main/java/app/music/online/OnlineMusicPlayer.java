/*
 * Mirrors the state of a music player running in another app into one PlayerProfile and
 * republishes it on EventBus as a PlayerProfileEvent. The player is reached through a bound AIDL
 * service. connect() binds once; onServiceConnected registers a state listener, pulls a full
 * snapshot with syncProfile and posts it. Service callbacks may arrive off the main thread, so
 * each one posts to a main-looper handler before it changes the profile. Control methods forward
 * to the service, post the profile, and do nothing while the service is unbound.
 */
package app.music.online;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import app.player.event.PlayerProfileEvent;
import app.music.model.MusicPlayer;
import app.music.model.MusicSource;
import app.music.model.PlayerStatus;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.dfzt.olinemusic.IOnlineMusicAidl;
import com.dfzt.olinemusic.callback.IPlayMusicStateListener;
import com.dfzt.olinemusic.entity.Music;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.HttpUtils;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.LogUtils;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.LrcFileReader;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.LrcParser;
import com.lorvatec.www.backgroundmusicforfourinch1.base.MyApplication;
import com.lorvatec.www.backgroundmusicforfourinch1.bean.PlayerProfile;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class OnlineMusicPlayer implements MusicPlayer {

    private static final String TAG = OnlineMusicPlayer.class.getSimpleName();

    /**
     * Created lazily by getInstance and shared for the life of the process.
     */
    private static OnlineMusicPlayer instance;
    /**
     * Null until onServiceConnected runs; every control method returns silently while it is null.
     */
    private IOnlineMusicAidl service;
    /**
     * Makes connect() bind only once; onServiceDisconnected rebinds directly without checking this
     * flag.
     */
    private boolean bindRequested;
    /**
     * The same object goes out in every event, so subscribers holding an earlier event see later
     * changes to it.
     */
    private final PlayerProfile profile = new PlayerProfile(MusicSource.ONLINE_MUSIC);
    /**
     * Listener callbacks post here so that profile changes and events happen on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            service = IOnlineMusicAidl.Stub.asInterface(iBinder);
            LogUtils.printDebugLog(TAG, " onServiceConnected, player："+service);

            try {
                // The listener is registered before the snapshot is taken, so changes made while
                // syncProfile runs still arrive as callbacks.
                service.registerMusicStateListener(stateListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            syncProfile();

            notifyProfileChanged();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtils.printDebugLog(TAG, " onServiceDisconnected");
            // Rebinds at once; BIND_AUTO_CREATE restarts the remote service if it was stopped.
            bindService();
        }
    };

    private IPlayMusicStateListener stateListener = new IPlayMusicStateListener.Stub() {
            @Override
            public void currentTime(final long time) {
                LogUtils.printDebugLog(TAG, " currentTime: " + time);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is always stored, but an event is posted only while playing, so
                        // ticks while paused are not broadcast.
                        profile.setCurrentProgress(time);

                        // isPlaying is a remote call made on the main thread.
                        if(isPlaying()){
                            notifyProfileChanged();
                        }
                    }
                });
            }

            @Override
            public void durationTime(final long duration) {
                LogUtils.printDebugLog(TAG, " durationTime: " + duration);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        profile.setDuration(duration);

                        notifyProfileChanged();
                    }
                });
            }

            @Override
            public void onModleChange(final int mode) {
                LogUtils.printDebugLog(TAG, "onPlayModeChange");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        profile.setPlayMode(mode);

                        notifyProfileChanged();
                    }
                });
            }

            @Override
            public void onMusicChange(final Music music) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the track has a lyric link, its lyrics are fetched asynchronously and
                        // attached after this event has been posted.
                        profile.setMusic(toBeanMusic(music));

                        notifyProfileChanged();
                    }
                });
            }

            @Override
            public void onMusicPlayFinish() {
                LogUtils.printDebugLog(TAG, " onMusicPlayFinish");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // STOP marks a finished track; onPlayerStart later moves the status back
                        // to PLAYING.
                        profile.setPlayerStatus(PlayerStatus.STOP);

                        notifyProfileChanged();
                    }
                });
            }

            @Override
            public void onPlayerPause() {
                LogUtils.printDebugLog(TAG, "onPlayerPause");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        profile.setPlayerStatus(PlayerStatus.PAUSE);

                        notifyProfileChanged();
                    }
                });
            }

            @Override
            public void onPlayerStart() {
                LogUtils.printDebugLog(TAG, "onPlayerStart");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        profile.setPlayerStatus(PlayerStatus.PLAYING);

                        notifyProfileChanged();
                    }
                });
            }
        };
    private final Context context = MyApplication.getInstance();

    private OnlineMusicPlayer() {

    }

    /**
     * Copies title, album and artist into the app's own Music bean; a null entity gives null. With
     * a lyric link, the bean is returned at once and the HTTP response fills in its lyrics later,
     * visible to subscribers only on the next event. Without a link, the lyrics are read
     * synchronously from a cache file whose name comes from the artist and title.
     */
    private com.lorvatec.www.backgroundmusicforfourinch1.bean.Music toBeanMusic(Music music) {
        if (music == null) return null;

        final com.lorvatec.www.backgroundmusicforfourinch1.bean.Music bean = new
                com.lorvatec.www.backgroundmusicforfourinch1.bean.Music();
        bean.setType(2);
        bean.setName(music.getTitle());
        bean.setAlbum(music.getAlbum());
        bean.setSinger(music.getArtist());
        String lyricUrl = music.getLrcLink();
        LogUtils.printDebugLog(TAG," lyricUrl: " + lyricUrl);
        if(!TextUtils.isEmpty(lyricUrl)){
            HttpUtils.sendGetRequest(lyricUrl, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    List lyrics = null;
                    if(!TextUtils.isEmpty(response)){
                        lyrics = LrcParser.parseLrc(response);
                    }
                    // An empty response leaves the lyrics null.
                    bean.setLyrics(lyrics);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the bean keeps no lyrics.
                    LogUtils.printDebugLog(TAG," error: " + error.networkResponse);
                }
            });
        }else {
            // 没有歌词链接时读取本地缓存的歌词文件
            String lyricTxt = LrcFileReader.loadLyricText(FileUtil.getMusicFileSavedDir()
                    + FileUtil.getMusicLyricNameOfCacheLocal(music.getArtist(), music.getTitle()));
            // A missing or empty cache file leaves the lyrics null.
            List lyrics = null;
            if (!TextUtils.isEmpty(lyricTxt)){
                lyrics = LrcParser.parseLrc(lyricTxt);
            }
            bean.setLyrics(lyrics);
        }

        return bean;
    }

    /**
     * Binds with an explicit action and package; the result arrives asynchronously in
     * serviceConnection.
     */
    private void bindService() {
        LogUtils.printDebugLog(TAG, "绑定服务");
        Intent intent = new Intent();
        intent.setAction("com.dfzt.onlinemusic.service");
        intent.setPackage("com.dfzt.olinemusic");
        // Uses the application context, so the binding is not tied to any activity's lifecycle.
        context.bindService(intent,serviceConnection, Context.BIND_AUTO_CREATE );
    }

    /**
     * Pulls duration, play state, mode and current track from the service; callers make sure
     * service is non-null. A RemoteException part way through leaves the earlier fields updated
     * and the later ones as they were.
     */
    private void syncProfile() {
        try {
            profile.setDuration(service.getDurationTime());
            // Only PLAYING or STOP can result here, so a paused player reads as STOP until the
            // next onPlayerPause callback.
            profile.setPlayerStatus(isPlaying() ? PlayerStatus.PLAYING : PlayerStatus.STOP);
            profile.setPlayMode(service.getPlayModel());

            Music music = service.getCurrentMusic();
            profile.setMusic(toBeanMusic(music));
            LogUtils.printDebugLog(TAG, "music: " + music);
        } catch (RemoteException e) {
            e.printStackTrace();
            LogUtils.printDebugLog(TAG, "本地音乐描述参数异常：" +e);
        }
    }

    public static OnlineMusicPlayer getInstance(){
        if(instance == null){
            instance = new OnlineMusicPlayer();
        }
        return instance;
    }

    /**
     * Returns false both when unbound and when the remote call fails.
     */
    private boolean isPlaying() {
        if (service == null) return false;

        try {
            return service.isPlaying();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void notifyProfileChanged() {
        if(profile != null){
            EventBus.getDefault().post(new PlayerProfileEvent(profile));
        }
    }

    /**
     * Binding is asynchronous, so the service is still null right after the first call, and an
     * immediate play() does nothing. Returns this so that getInstance().connect() chains.
     */
    public OnlineMusicPlayer connect() {
        if (!bindRequested) {
            bindService();
            this.bindRequested = true;
        }
        return this;
    }

    /**
     * Converts the fraction into an absolute position: a duration of 200000 and progressRate 0.25
     * give seekTo(50000). The int cast truncates any remainder.
     */
    public void seekTo(float progressRate) {
        if (service == null)
            return;

        try {
            LogUtils.printDebugLog(TAG," duration: " + service.getDurationTime() + " progressRate: "+progressRate);
            service.seekTo((int)(service.getDurationTime()*progressRate));
            // The profile is not updated here, so this event carries the old progress; the new
            // position arrives through currentTime.
            notifyProfileChanged();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only forwards the request; the profile's mode changes when onModleChange reports it.
     */
    public void setPlayMode(int playMode) {
        if (service == null)
            return;

        try {
            service.setPlayModel(playMode);
            notifyProfileChanged();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * When bound, refreshes the profile with remote calls before returning it; when unbound,
     * returns the last cached state.
     */
    public PlayerProfile getProfile() {
        if (service == null)
            return profile;

        // syncProfile runs toBeanMusic, so every call while bound may read a lyric file or start
        // an HTTP request.
        syncProfile();
        return profile;
    }

    /**
     * The event posted here still shows the old track; the new one comes through onMusicChange.
     */
    public void next() {
        if (service == null)
            return;

        try {
            service.next();
            notifyProfileChanged();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The status becomes PAUSE only when the onPlayerPause callback arrives.
     */
    public void pause() {
        if (service == null)
            return;

        try {
            service.pause();
            notifyProfileChanged();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The status becomes PLAYING only when the onPlayerStart callback arrives.
     */
    public void play() {
        LogUtils.printDebugLog(TAG, "requestPlay player: " + service);
        if (service == null)
            return;

        try {
            service.play();
            notifyProfileChanged();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * As with next(), the new track arrives later through onMusicChange.
     */
    public void previous() {
        if (service == null)
            return;

        try {
            service.previous();
            notifyProfileChanged();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
