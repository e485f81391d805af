/*
 * Data holder for a song's identifiers, its title and its lrc text, filled through fastjson. Only
 * artistId needs a name mapping, because its JSON key artist_id differs from the field name. The
 * other fields bind by matching names.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class LyricsFanMusicMeta {

    private int aid;

    @JSONField(name = "artist_id")
    private int artistId;

    private String lrc;

    private int sid;

    private String song;

    public int getAid() {
        return aid;
    }

    public int getArtistId() {
        return artistId;
    }

    public String getLrc() {
        return lrc;
    }

    public int getSid() {
        return sid;
    }

    public String getSong() {
        return song;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public void setArtistId(int artistId) {
        this.artistId = artistId;
    }

    public void setLrc(String lrc) {
        this.lrc = lrc;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setSong(String song) {
        this.song = song;
    }
}
