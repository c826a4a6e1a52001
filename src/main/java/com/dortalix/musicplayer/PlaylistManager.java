/*
 * Holds the in-memory list of playlists and, on removal, also deletes the matching row from the
 * MediaStore Playlists table. The content resolver comes from MainActivity.instance, so that
 * activity must exist when removePlaylist runs.
 */
package com.dortalix.musicplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.MediaStore;

import java.util.ArrayList;

public class PlaylistManager {
    ArrayList<Playlist> playlists = new ArrayList<Playlist>();

    public PlaylistManager() {

    }


    public void addPlaylist(Playlist playlist) {
        playlists.add(playlist);
    }

    public void clear() {
        playlists.clear();
    }

    public ArrayList<Playlist> getPlaylists() {
        return playlists;
    }
    /**
     * Throws IndexOutOfBoundsException for an index outside the list.
     */
    Playlist getPlaylist(int i) {
        return playlists.get(i);
    }

    public void removePlaylist(Playlist playlist) {
        playlists.remove(playlist);
        // Runs even if the playlist was not in the list, using its stored id, which stays -1
        // unless setPlaylistId was called.
        deleteFromMediaStore(playlist.getPlaylistId());
    }


    /**
     * Deletes a playlist from the Playlists table by playlist ID
     */
    private void deleteFromMediaStore(long id) {
        Context context = MainActivity.instance;
        ContentResolver resolver = context.getContentResolver();
        String selection = MediaStore.Audio.Playlists._ID + "=?";
        String[] selectionArgs = new String[] {
                String.valueOf(id)
        };
        resolver.delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, selection, selectionArgs);
    }
}
