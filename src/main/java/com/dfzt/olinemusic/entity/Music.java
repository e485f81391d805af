package com.dfzt.olinemusic.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A track as the online player app (package com.dfzt.olinemusic) hands it over its AIDL service:
 * title, album, artist and the address of its lyric text (may be null or empty).
 * Declared for AIDL in Music.aidl.
 */
public class Music implements Parcelable {

    private final String title;
    private final String album;
    private final String artist;
    private final String lrcLink;

    public Music(String title, String album, String artist, String lrcLink) {
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.lrcLink = lrcLink;
    }

    protected Music(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }

    public String getTitle() {
        return title;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getLrcLink() {
        return lrcLink;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(album);
        dest.writeString(artist);
        dest.writeString(lrcLink);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            return new Music(in);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };

    @Override
    public String toString() {
        return "Music{title='" + title + "', album='" + album + "', artist='" + artist
                + "', lrcLink='" + lrcLink + "'}";
    }
}
