/*
 * Holds one song's id, title, artist and file path, all set once by the constructor, plus a bitmap
 * set later; getters expose everything except the bitmap.
 */
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util;

import android.graphics.Bitmap;

/**
 * One song of the device's music list.
 */
public class SCOTT_Song {
    String title, artist, path;
    long id;
    /**
     * Null until setBitmap is called; nothing here reads it.
     */
    Bitmap bitmap;

    public SCOTT_Song(long id, String title, String artist, String path) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getPath() {
        return path;
    }

    // album id, for the album art
    public long getId() {
        return id;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
