/*
 * Lets the user name a new playlist and saves the songs that MainActivity.instance returns at
 * click time under that name. A save click backs a Playlist with an .m3u file in the playlist
 * folder on external storage and inserts a matching MediaStore row. It then gives the Playlist
 * that row's id, adds the tracks, registers it with the PlaylistManager, refreshes the open
 * playlist screens and finishes. Cancel just finishes.
 */
package com.dortalix.musicplayer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Audio.Playlists;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dortalix.musicplayer.adapter.DisplayMode;
import com.dortalix.musicplayer.adapter.PlaylistAdapter;
import com.dortalix.musicplayer.library.MediaUtils;
import com.dortalix.musicplayer.library.PlaybackState;
import com.dortalix.musicplayer.library.Song;

import java.util.ArrayList;

public class PlaylistCreateActivity extends Activity {
	EditText nameEditText;
	ImageButton cancelButton, saveButton;
	PlaylistManager playlistManager;
	
	ArrayList<Song> playlistTracks;
	PlaylistAdapter helper = null;
	

	//-----------------------------------------------------------------------------------------------------------
	private long createPlaylistRecord(String path, String playlistName) {
		// Inserts a playlist row holding the name and file path into the external MediaStore
		// table, then queries the returned URI to read back its _ID. Returns -1 when the insert
		// gives no URI or the query gives no cursor.
		ContentResolver resolver = getContentResolver();
		Uri playlistsUri = Playlists.EXTERNAL_CONTENT_URI;
		ContentValues cv = new ContentValues();
		cv.put(Playlists.NAME, playlistName);
		cv.put(Playlists.DATA, path);
		Uri newPlaylistUri = resolver.insert(playlistsUri, cv);
		Log.v("New Created PlayList ", "newPlaylistUri:" + newPlaylistUri);
		String[] proj =	 { Playlists._ID, Playlists.NAME, Playlists.DATA };
		Cursor cursor = null;
		long id = -1;
		if (newPlaylistUri != null) {
			cursor = resolver.query(newPlaylistUri, proj, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				id = cursor.getLong(cursor.getColumnIndex(Playlists._ID));
				cursor.close();
			}
		}
		return id;
	}

	private void initViews() {
		nameEditText = findViewById(R.id.PlaylistNameEditText);
		saveButton = findViewById(R.id.PlaylistSaveButton);
		cancelButton = findViewById(R.id.PlaylistCancelButton);
		// Fetched once when the views are built, so each save registers with the same manager.
		playlistManager = MediaUtils.getPlaylists(this);	
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read on each click, so the playlist gets whatever MainActivity holds at that
				// moment.
				playlistTracks = MainActivity.instance.getSongs();

				final String name = nameEditText.getText().toString();
				Playlist playlist = new Playlist();
				// The shared static folder is rebuilt from the external storage root on every
				// save. The same folder string and name go to initFile and to the path stored in
				// MediaStore, so the file and the record point to one place.
				PlaybackState.defaultPlaylistFolder = Environment.getExternalStorageDirectory().getPath() + PlaybackState.playlistFolder;
				playlist.initFile(PlaybackState.defaultPlaylistFolder, name);
				String defaultPath = PlaybackState.defaultPlaylistFolder + name + ".m3u";
				// The MediaStore id is set first, so that addTracks also adds the members there.
				long id = createPlaylistRecord(defaultPath, name);
				// The id is -1 here when createPlaylistRecord could not read a row back.
				playlist.setPlaylistId(id);
				playlist.addTracks(playlistTracks);
				playlistManager.addPlaylist(playlist);
				// PlaylistActivity may not be open, hence the null check. MainActivity.instance is
				// used without one and must exist.
				if (PlaylistActivity.instance != null) {
					PlaylistActivity.instance.loadPlaylists();
				}
				MainActivity.instance.loadPlaylists();
				MainActivity.instance.setListMode(DisplayMode.PLAYLIST);
				finish();
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playlist_create);
		initViews();
	}
}
