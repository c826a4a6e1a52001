/*
 * Process-wide static state shared by the UI, the service and receivers: handlers for passing
 * messages, the full song list, the play queue with its current index, the playlist store that
 * MediaUtils.getPlaylists refills, playlist folder paths, and the pause and repeat flags that
 * receivers read.
 */
package com.dortalix.musicplayer.library;

import android.os.Handler;

import com.dortalix.musicplayer.PlaylistManager;

import java.util.ArrayList;

public class PlaybackState {

    public static Handler uiHandler = null;
    public static Handler serviceHandler = null;
    public static Handler notificationHandler = null;
    public static Handler playerHandler = null;

    public static ArrayList<Song> songs = new ArrayList<>();
    public static ArrayList<Song> queue = new ArrayList<>();
    public static PlaylistManager playlistStore = new PlaylistManager();


    public static String playlistFolder = "/FXMusicPlaylists/";
    public static String defaultPlaylistFolder = "/FXMusicPlaylists/";

    public static int currentIndex = 0;
    public static boolean isPaused = true;
    public static boolean isRepeating = false;

}
