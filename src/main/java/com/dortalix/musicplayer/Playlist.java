package com.dortalix.musicplayer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.dortalix.musicplayer.library.Song;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * In-memory track list kept in step with an .m3u file at filePath. When playlistId is set, it is
 * also kept in step with an Android MediaStore playlist.
 */
public class Playlist implements Serializable {
    ArrayList<Song> tracks = new ArrayList<>();
    /**
     * -1 means no MediaStore playlist is linked; addTracks then skips the MediaStore update.
     */
    long playlistId=-1;                         //Android playlist ID
	String filePath;
	String name;

    public long getPlaylistId() {
        return playlistId;
    }

    private static void addToPlaylist(long playlistId, long audioId) {
        Context context = MainActivity.instance;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();

        // Get the playlist membership
        Uri membershipUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);

        // Get the maximum current play order in the playlist
        String[] projection = new String[] {MediaStore.Audio.Playlists.Members.PLAY_ORDER};
        // Descending order puts the highest play order in the first row.
        String sortOrder = MediaStore.Audio.Playlists.Members.PLAY_ORDER + " DESC ";
        int playOrder = 0;
        // Query the playlist
        Cursor cursor = contentResolver.query(membershipUri, projection, null, null, sortOrder);
        // If the query succeeded
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                // New member goes after the current maximum, e.g. orders 0, 1 and 4 give 5. An
                // empty playlist gives 0.
                playOrder = cursor.getInt(0) + 1;
            }
            cursor.close();
        }
        contentValues.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioId);
        contentValues.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, playOrder);

        // Add the track to the playlist

	    Uri insertUri = contentResolver.insert(membershipUri, contentValues);
        String path = insertUri.getPath();

    }

	/**
	 * Ensures that the directory exists at the given filePath. If it does not exist,
	 * it is created.
	 * @param filePath The directory to check or create
	 * @return True if the directory already existed or was created. False if it
	 * did not exist and was unable to be created.
	 */
	public static boolean ensureDirectory(String filePath) {
		boolean success = false;
		File f = new File(filePath);
		if (f.exists()) {
			success = true;
		} else {
			success = f.mkdirs();
		}
		return success;
	}

	/**
	 * Clears the selection mark on the added songs, then rewrites the file and adds them to the
	 * MediaStore playlist.
	 */
	public void addTracks(ArrayList<Song> tracks) {
		this.tracks.addAll(tracks);
		for (int i=0; i<tracks.size(); i++) {
            Song song = tracks.get(i);
			song.setSelected(false);
		}
		saveToFile();
        if (playlistId != -1) {
            for (int i=0; i<tracks.size(); i++) {
                addToPlaylist(playlistId, tracks.get(i).getId());
            }
        }
	}

    /**
     * Matches by title, not identity: the first track with an equal title wins, and -1 means no
     * match.
     */
    public int indexOf(Song song) {
        for (int i=0; i<tracks.size(); i++) {
            if (tracks.get(i).getTitle().contentEquals(song.getTitle())) {
                return i;
            }
        }
        return -1;
    }

    public ArrayList<Song> getTracks() {
        return tracks;
    }

    public String getName() {
        return name;
    }

    /**
     * Update the play_order for a single audio item in the playlist.
     *
     * @return - true if succeeded. False if failed.
     */
    public boolean updatePlayOrder(long playlistId, int fromPos, int toPos) {
        Context context = MainActivity.instance;
        ContentResolver resolver = context.getContentResolver();
        Uri uri;
        ContentValues values;
        boolean result = true;

        // The member position is appended as a path segment and move=true is added as a query
        // parameter. The PLAY_ORDER value sent is the target position.
        uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId).buildUpon()
                .appendEncodedPath(String.valueOf(fromPos))
                .appendQueryParameter("move", "true")
                .build();

        values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, toPos);
        int numUpdates = resolver.update(uri, values, null, null);
        if (numUpdates == 0) {
            result = false;
        }
        return result;
    }



    /**
     * A track already last stays put. Otherwise the list swap, the MediaStore move and the file
     * rewrite apply the same change, e.g. position 2 to 3.
     */
    public void moveTrackDown(Song track) {
        int fromPos = indexOf(track);
        int toPos = fromPos + 1;
        if (toPos >= tracks.size() ) {
            return;
        }
        Collections.swap(tracks, fromPos, toPos);
        updatePlayOrder(playlistId, fromPos, toPos);
        saveToFile();
    }

    public void moveTrackUp(Song track) {
        int fromPos = indexOf(track);
        int toPos = fromPos - 1;
        // The first track cannot move up.
        if (fromPos <= 0) {
            return;
        }
        Collections.swap(tracks, fromPos, toPos);
        updatePlayOrder(playlistId, fromPos, toPos);
        saveToFile();
    }

	public void setTracks(ArrayList<Song> tracks) {
		this.tracks = tracks;
	}

	/**
	 * Sets the file path for the underlying playlist file
	 * @param filePath
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Removes the song (matched by title, as indexOf does) from the list, deletes the member row
	 * whose _ID equals the song id, and rewrites the file.
	 */
	public void removeTrack(Song track) {
		int index = indexOf(track);
		if (index >= 0) tracks.remove(index);
		deleteFromPlaylist(playlistId, track.getId());
		saveToFile();
	}

	public void removeTracks(ArrayList<Song> selectedTracks) {
		tracks.removeAll(selectedTracks);
		for (int i=0; i<selectedTracks.size(); i++) {
            Song song = selectedTracks.get(i);
			deleteFromPlaylist(playlistId, song.getId());
			song.setSelected(false);
		}
		saveToFile();
	}

    /**
     * Returns the number of rows deleted; stays 0 if the delete throws.
     */
    public int deleteFromPlaylist(long playlistId, long id) {
        int rows = 0;
        String selection = MediaStore.Audio.Playlists.Members._ID + "=?";
        Context context = MainActivity.instance;
        ContentResolver resolver = context.getContentResolver();

        Uri uri;
        uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        try {
            String[] selectionArgs = new String[] { Long.toString(id) };
            rows = resolver.delete(uri, selection, selectionArgs);
            Log.d("TAG", "tracks deleted=" + rows);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

	public void initFile(String playlistDir, String playlistName) {
		// playlistDir is joined without a separator, so it must end with one, e.g. "/music/" and
		// "Rock" give "/music/Rock.m3u".
		filePath = playlistDir + playlistName + ".m3u";
		ensureDirectory(playlistDir);
	}

	public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    /**
	 * Adds the tracks of this playlist to its Android playlist in the MediaStore
	 */
	public void saveToMediaStore() {
		ContentValues[] playlistContent = new ContentValues[tracks.size()];
		for (int i=0; i < tracks.size(); i++) {
            Song song = tracks.get(i);
            long id = song.getId();
			playlistContent[i] = new ContentValues();
			playlistContent[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, i);
			playlistContent[i].put(MediaStore.Audio.Playlists.Members._ID, id);
			try {
                // Tracks are added one at a time. A failure is logged and the loop goes on with
                // the next track.
                addToPlaylist(playlistId, id);
			} catch (Exception e) {
				Log.d("Exception", e.getMessage());
			}
		}
	}

	/**
	 * Saves this playlist to the details provided in the file filePath of this object
	 */
	public void saveToFile() {
			File file;
			try {
			 file = new File(filePath);
			file.createNewFile();
			FileWriter fileWriter = new FileWriter(file, false);
			BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
			for (int i = 0; i < tracks.size(); i++) {
                Song track = tracks.get(i);
				bufferedWriter.append(track.getPath());
                if (i<tracks.size()-1) {
                    bufferedWriter.newLine();
                }
            }
			fileWriter.flush();
			bufferedWriter.flush();
			bufferedWriter.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
		} catch (Exception e) {
				e.printStackTrace();
			}

	}



}
