/*
 * Mutable record for one song, used for local, online and radio tracks alike, with type telling
 * which. It holds the file path, title, singer, album, two numeric IDs and an optional list of
 * timed lyric lines.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.bean;

import java.util.List;

public class Music {

    /**
     * Values for type. A Music whose type was never set holds 0, which matches none of the three.
     */
    public static final int LOCAL_MUSIC = 1;
    public static final int ONLINE_MUSIC = 2;
    public static final int RADIO_MUSIC = 3;

    // 在线和本地音乐都有，需知拿出的是在线还是本地音乐
    private int type;

    // 歌曲文件的本地路径 : String
    private String data;

    // 歌曲标题 : String
    private String name;

    // 歌曲的演唱者 : String
    private String singer;

    // 歌曲的专辑名 : String
    private String album;

    private long dataId;

    private long albumId;

    /**
     * Null until setLyrics is called. The list is stored as passed, so later changes to the
     * caller's list show up here too.
     */
    private List<Lyric> lyrics;

    public String getAlbum() {
        return album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getData() {
        return data;
    }

    public long getDataId() {
        return dataId;
    }

    public List<Lyric> getLyrics() {
        return lyrics;
    }

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }

    public int getType() {
        return type;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public void setLyrics(List<Lyric> lyrics) {
        this.lyrics = lyrics;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Leaves out type and lyrics, so two tracks that differ only in those print the same text.
        return "Music{" +
                "data='" + data + '\'' +
                ", name='" + name + '\'' +
                ", singer='" + singer + '\'' +
                ", album='" + album + '\'' +
                ", dataId=" + dataId +
                ", albumId=" + albumId +
                '}';
    }
}
