package com.teldalia.kt.player;

import java.io.Serializable;

/**
 * One playable track: where it is played from and what is shown for it.
 */
public class Music implements Serializable {
    /** Play address (an http URL of the story catalogue). */
    private String path;
    private String title;
    private String artist;
    private String coverPath;
    /** Length in milliseconds. */
    private long duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Two tracks are the same when they play from the same address, so the playlist's indexOf
     * finds a track that was added before.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Music)) {
            return false;
        }
        Music other = (Music) o;
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
