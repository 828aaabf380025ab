/*
 * A plain song record: Gson in SharedPref stores it as JSON by field, and because it is
 * Serializable it can ride in intents; music holds the title.
 */
package com.syroren.ghamginghadimisoundsgarg.utils;

import java.io.Serializable;

public class Music implements Serializable {
    private int id;
    /**
     * The asset name under the music folder; the service strips line breaks from it before
     * opening.
     */
    private String file;
    private String cover;
    private String music;
    private String artist;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
