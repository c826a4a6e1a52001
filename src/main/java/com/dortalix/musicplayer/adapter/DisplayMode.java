/*
 * Names the ways the media list can show its rows and pick row menus.
 */
package com.dortalix.musicplayer.adapter;

public enum DisplayMode {

        SONGS, ALBUM, ARTIST,
        Media, PLAYLIST, DIRECTORY
    }
