/*
 * Serializable holder for one track's metadata, filled through setters by MediaUtils from
 * MediaStore rows; id is the audio _ID and duration is in milliseconds.
 */
package com.dortalix.musicplayer.library;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Song implements Serializable {

    long id;
    String artist, album, title, composer, path, year;
    long duration;
    boolean selected = false;
    /**
     * Stays 0 for songs built by getPlaylistSongs, which never sets it, just as composer and year
     * stay null there.
     */
    long albumId = 0;

    public Song(){}

    public String getAlbum() {
        return album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getArtist() {
        return artist;
    }

    public long getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getComposer() {
        return composer;
    }

    public long getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Lists and adapters that print a Song show its title, or null when no title was set.
     */
    public String toString(){
        return title;
    }

}
