package app.music.model;

public enum PlayerStatus {
    READY, //注册完成，未播放
    PLAY, //即将播放或者当前歌曲在播放结束后继续播放，准备中状态
    PLAYING, //播放中
    PAUSE, //暂停播放中
    EXCEPTION, //播放异常
    STOP, //播放结束状态
    RELEASE //资源释放状态
}
