package app.music.model;

public interface MusicPlayer {
    
}
