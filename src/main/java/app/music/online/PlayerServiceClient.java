/*
 * Implements MusicPlayer by binding over AIDL to a player service in another package and mirroring
 * its state into one shared PlayerProfile. connect binds once. When the connection arrives, the
 * client registers a state listener, pulls a full snapshot with refreshProfile and broadcasts it
 * as a PlayerProfileEvent on the EventBus. Later listener callbacks come in on binder threads and
 * are re-posted to the main thread, where each updates profile fields and posts another event.
 * Control methods forward to the remote provider and do nothing before the service connects or
 * when a remote call throws.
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

import app.music.model.MusicPlayer;
import app.music.model.MusicSource;
import app.music.model.PlayerStatus;
import app.music.model.StorageType;
import app.player.event.PlayerProfileEvent;

import com.dfzt.music.aidl.IPlayerProvider;
import com.dfzt.music.aidl.Music;
import com.dfzt.music.aidl.callback.IPlayMusicStateListener;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.LogUtils;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.LrcFileReader;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.LrcParser;
import com.lorvatec.www.backgroundmusicforfourinch1.base.MyApplication;
import com.lorvatec.www.backgroundmusicforfourinch1.bean.PlayerProfile;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlayerServiceClient implements MusicPlayer {

    private static final String TAG = PlayerServiceClient.class.getSimpleName();

    /**
     * Created lazily by getInstance, which is the only constructor caller.
     */
    private static PlayerServiceClient instance;

    /**
     * Set after the first bind request and not reset in this class, so later connect calls do not
     * bind again; reconnection after a drop goes through onServiceDisconnected.
     */
    private boolean bound;

    /**
     * Null until the first onServiceConnected; every command and state read checks it first.
     */
    private IPlayerProvider playerProvider;

    /**
     * The single object every PlayerProfileEvent carries, so subscribers hold the same instance
     * whose fields keep changing.
     */
    private final PlayerProfile profile;

    /**
     * Main-looper handler that serializes every callback-driven change to profile.
     */
    private Handler mainHandler;

    private final Context appContext;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playerProvider = IPlayerProvider.Stub.asInterface(service);
            LogUtils.printDebugLog(TAG, " onServiceConnected, player：" + playerProvider);
            try {
                // If registration fails, the snapshot is still taken and posted below, but no
                // further callbacks will arrive.
                playerProvider.registerMusicStateListener(musicStateListener);
            } catch (RemoteException e) {
                e.printStackTrace();
                LogUtils.printDebugLog(TAG, "注册回调方法异常");
            }
            // Refreshing before posting makes the first event after connecting carry the full
            // remote state.
            refreshProfile();
            postProfileUpdate();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.printDebugLog(TAG, " onServiceDisconnected");
            // Requests a new binding when the remote process goes away.
            bindService();
        }
    };

    /**
     * Binder stub whose methods run on binder threads; each one posts its change to mainHandler,
     * so profile is touched only on the main thread.
     */
    IPlayMusicStateListener musicStateListener = new IPlayMusicStateListener.Stub() {
        @Override
        public void currentTime(final long time) {
            LogUtils.printDebugLog(TAG, " currentTime: " + time);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    profile.setCurrentProgress(time);
                    // Progress is stored on every tick but broadcast only while the service
                    // reports state 1. The isPlaying check makes an extra remote call per tick.
                    if (isPlaying()) {
                        postProfileUpdate();
                    }
                }
            });
        }

        @Override
        public void durationTime(final long duration) {
            LogUtils.printDebugLog(TAG, " durationTime: " + duration);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    profile.setDuration(duration);
                    postProfileUpdate();
                }
            });
        }

        @Override
        public void onMusicChange(final Music music) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A null Music from the service leaves the profile with no music.
                    profile.setMusic(toLocalMusic(music));
                    postProfileUpdate();
                }
            });
        }

        // Root changes are not tracked here; the storage root is read only by refreshProfile.
        @Override
        public void onRootChange(int root) {
            //音源变化
        }

        @Override
        public void onMusicPlayFinish() {
            LogUtils.printDebugLog(TAG, " onMusicPlayFinish");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    profile.setPlayerStatus(PlayerStatus.STOP);
                    postProfileUpdate();
                }
            });
        }

        @Override
        public void onPlayModeChange(final int mode) {
            LogUtils.printDebugLog(TAG, "onPlayModeChange");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    profile.setPlayMode(mode);
                    postProfileUpdate();
                }
            });
        }

        /**
         * 播放暂停回调
         */
        @Override
        public void onPlayerPause() {
            LogUtils.printDebugLog(TAG, "onPlayerPause");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    profile.setPlayerStatus(PlayerStatus.PAUSE);
                    postProfileUpdate();
                }
            });
        }

        /**
         * 播放开始回调
         */
        @Override
        public void onPlayerStart() {
            LogUtils.printDebugLog(TAG, "onPlayerStart");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    profile.setPlayerStatus(PlayerStatus.PLAYING);
                    postProfileUpdate();
                }
            });
        }

        @Override
        public void scanFinish() {
            //音源扫描完成
        }

    };

    /**
     * Binds with the application context, and the profile starts with the LOCAL_MUSIC source.
     */
    private PlayerServiceClient() {
        this.appContext = MyApplication.getInstance();
        mainHandler = new Handler(Looper.getMainLooper());
        profile = new PlayerProfile(MusicSource.LOCAL_MUSIC);
    }

    /**
     * Converts the AIDL Music into the app's Music bean with type 1, copying name, album, path and
     * artist (stored as singer). Lyrics are read from the track path and parsed only when the text
     * is non-empty; otherwise they stay null. A null input returns null.
     */
    private com.lorvatec.www.backgroundmusicforfourinch1.bean.Music toLocalMusic(Music music) {
        if (music == null) {
            return null;
        }
        com.lorvatec.www.backgroundmusicforfourinch1.bean.Music m =
                new com.lorvatec.www.backgroundmusicforfourinch1.bean.Music();
        m.setType(1);
        m.setName(music.getName());
        m.setAlbum(music.getAlbum());
        m.setSinger(music.getArtist());
        String path = music.getPath();
        m.setData(path);
        String lyricText = LrcFileReader.loadLyricText(path);
        List lyrics = null;
        if (!TextUtils.isEmpty(lyricText)) {
            lyrics = LrcParser.parseLrc(lyricText);
        }
        m.setLyrics(lyrics);
        return m;
    }

    /**
     * 绑定播放服务
     */
    private void bindService() {
        // setPackage narrows the action-based intent to one package, which bindService requires of
        // service intents since Android 5.0.
        LogUtils.printDebugLog(TAG, "绑定服务");
        Intent intent = new Intent();
        // 设置服务名称，和在其他中应用中定义的名称一致
        intent.setAction("com.dfzt.music_player.aidl");
        // 设置服务所属应用的包名，和在其他应用中定义的包名一致
        intent.setPackage("com.dfzt.newmyplayer");
        // BIND_AUTO_CREATE starts the remote service if it is not already running.
        appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Reads the remote state synchronously in this order: source, progress, duration, status,
     * mode, boot-play flag, current music. A RemoteException stops the sequence, and the remaining
     * fields keep their old values. Callers must have a non-null playerProvider; both call sites
     * ensure this.
     */
    private void refreshProfile() {
        try {
            profile.setMusicSource(readMusicSource());
            profile.setCurrentProgress(playerProvider.getCurrent());
            profile.setDuration(playerProvider.getDuration());
            profile.setPlayerStatus(readPlayerStatus());
            profile.setPlayMode(playerProvider.getMode());
            profile.setBootPlay(playerProvider.getBootPlay());
            Music music = playerProvider.getCurrentMusic();
            profile.setMusic(toLocalMusic(music));
            LogUtils.printDebugLog(TAG, " music: " + music);
        } catch (RemoteException e) {
            e.printStackTrace();
            LogUtils.printDebugLog(TAG, "本地音乐描述参数异常：" + e);
        }
    }

    public static PlayerServiceClient getInstance() {
        if (instance == null) {
            instance = new PlayerServiceClient();
        }
        return instance;
    }

    /**
     * Maps root 1 to SDCARD, 2 to EXTSD and any other value to USB_DISK, so 3 and 0 both give
     * USB_DISK. With no provider, or on failure, it returns SDCARD.
     */
    private StorageType readMusicSource() {
        if (playerProvider == null) {
            return StorageType.SDCARD;
        }
        try {
            int root = playerProvider.getRoot();
            if (root == 1) {
                return StorageType.SDCARD;
            } else if (root == 2) {
                return StorageType.EXTSD;
            } else {
                return StorageType.USB_DISK;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return StorageType.SDCARD;
        }
    }

    /**
     * State 1 is PLAYING and 2 is PAUSE. Any other value, a missing provider or a failed call
     * gives STOP.
     */
    private PlayerStatus readPlayerStatus() {
        if (playerProvider == null) {
            return PlayerStatus.STOP;
        }
        try {
            int state = playerProvider.getPlayerState();
            if (state == 1) {
                return PlayerStatus.PLAYING;
            } else if (state == 2) {
                return PlayerStatus.PAUSE;
            } else {
                return PlayerStatus.STOP;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return PlayerStatus.STOP;
        }
    }

    private boolean isPlaying() {
        if (playerProvider == null) {
            return false;
        }
        try {
            return playerProvider.getPlayerState() == 1;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void postProfileUpdate() {
        EventBus.getDefault().post(new PlayerProfileEvent(profile));
    }

    @Override
    public PlayerServiceClient connect() {
        if (!bound) {
            bindService();
            bound = true;
        }
        return this;
    }

    @Override
    public void seekTo(float progress) {
        if (playerProvider == null) {
            return;
        }
        try {
            int duration = playerProvider.getDuration();
            playerProvider.setProgress((int) (duration * progress));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPlayMode(int mode) {
        if (playerProvider == null) {
            return;
        }
        try {
            playerProvider.setMode(mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setStorageRoot(StorageType root) {
        if (playerProvider == null) {
            return;
        }
        if (root != null) {
            // Inverse of readMusicSource: SDCARD gives 1, EXTSD 2 and USB_DISK 3, with 1 for any
            // other value. A null root sends nothing.
            int r = root == StorageType.SDCARD ? 1 :
                    (root == StorageType.EXTSD ? 2 : (root == StorageType.USB_DISK ? 3 : 1));
            try {
                playerProvider.setRoot(r);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public PlayerProfile getProfile() {
        if (playerProvider == null) {
            return profile;
        }
        refreshProfile();
        return profile;
    }

    @Override
    public void next() {
        if (playerProvider == null) {
            return;
        }
        try {
            playerProvider.next();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        if (playerProvider == null) {
            return;
        }
        try {
            playerProvider.pause();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void play() {
        if (playerProvider == null) {
            return;
        }
        try {
            playerProvider.play();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void previous() {
        if (playerProvider == null) {
            return;
        }
        try {
            playerProvider.prevoius();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
