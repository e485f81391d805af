/*
 * Identifies where a player's music comes from: local storage, online, or radio.
 */
package app.music.model;

/**
 * Each player builds its PlayerProfile with one of these constants; the online player uses
 * ONLINE_MUSIC.
 */
public enum MusicSource {
    LOCAL_MUSIC,
    ONLINE_MUSIC,
    RADIO_MUSIC;
}
