/*
 * Lists the media store's playlists below a first "new playlist" row. Tapping a playlist adds a
 * copy of MainActivity's songs to it, empties MainActivity's list, reloads MainActivity's
 * playlists and closes. The public static instance lets other code reach this screen while it is
 * open.
 */
package com.dortalix.musicplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dortalix.musicplayer.library.MediaUtils;
import com.dortalix.musicplayer.library.Song;

import java.util.ArrayList;

/**
 * Chooses the playlist that MainActivity's checked songs join. The first row makes a new
 * playlist of them instead.
 */
public class PlaylistActivity extends Activity {
	public static PlaylistActivity instance;
	ListView listView;
	ArrayList<Playlist> playlists = new ArrayList<Playlist>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		listView = new ListView(this);
		setContentView(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 opens the create screen and leaves this one open beneath it.
				if (position == 0) {
					startActivity(new Intent(PlaylistActivity.this, PlaylistCreateActivity.class));
					return;
				}
				// Row n is playlists.get(n - 1) because loadPlaylists puts the new-playlist label
				// first.
				Playlist playlist = playlists.get(position - 1);
				// The copy keeps what addTracks receives intact when MainActivity's list is
				// cleared on the next line.
				playlist.addTracks(new ArrayList<Song>(MainActivity.instance.getSongs()));
				MainActivity.instance.getSongs().clear();
				MainActivity.instance.loadPlaylists();
				finish();
			}
		});
		loadPlaylists();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is cleared only if no newer instance has replaced it.
		if (instance == this) {
			instance = null;
		}
	}

	public void loadPlaylists() {
		// The playlists and the adapter rows are rebuilt together, so row n + 1 always names
		// playlists.get(n).
		playlists = new ArrayList<Playlist>(MediaUtils.getPlaylists(this).getPlaylists());
		ArrayList<String> rows = new ArrayList<String>();
		rows.add(getString(R.string.playlist_new));
		for (Playlist playlist : playlists) {
			rows.add(playlist.getName());
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
