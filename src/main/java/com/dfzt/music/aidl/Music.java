/*
 * Parcelable song record for passing between processes. writeToParcel writes name, album, artist
 * and path as four strings, and CREATOR rebuilds the object through the Parcel constructor, which
 * reads them back in the same order. All fields are final, so an unparcelled instance never
 * changes.
 */
package com.dfzt.music.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A song as the local player app (package com.dfzt.newmyplayer) hands it over its AIDL service:
 * name, album, artist and the file path of the song. Declared for AIDL in Music.aidl.
 */
public class Music implements Parcelable {

    private final String name;
    private final String album;
    private final String artist;
    private final String path;

    public Music(String name, String album, String artist, String path) {
        this.name = name;
        this.album = album;
        this.artist = artist;
        this.path = path;
    }

    protected Music(Parcel in) {
        // Java evaluates arguments left to right, so these four reads follow the write order in
        // writeToParcel; reordering either side would swap fields without any error.
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }

    public String getName() {
        return name;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getPath() {
        return path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(album);
        dest.writeString(artist);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Android looks for a public static field named CREATOR to rebuild the object from a Parcel.
     */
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
        return "Music{name='" + name + "', album='" + album + "', artist='" + artist
                + "', path='" + path + "'}";
    }
}
