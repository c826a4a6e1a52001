/*
 * Shows a list of positions 1 to the item count from the starting intent. A tap moves the song at
 * the intent's index to that position, records the move through the playlist and saves it, then
 * closes the screen. moveTo relies on onCreate having set the playlist and index.
 */
package com.dortalix.musicplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dortalix.musicplayer.library.Song;

import java.util.ArrayList;

/**
 * Chooses a new position for a playlist's song; the media store and the playlist's file take the
 * new order. MainActivity shows the playlist again when it resumes.
 */
public class PlayOrderActivity extends Activity {
	Playlist playlist;
	int itemIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		playlist = (Playlist) getIntent().getSerializableExtra("SelectedPlayList");
		Song song = (Song) getIntent().getSerializableExtra("SelectedMediaItem");
		int count = getIntent().getIntExtra("ItemCount", 0);
		// A missing ItemIndex extra gives -1, which makes moveTo do nothing.
		itemIndex = getIntent().getIntExtra("ItemIndex", -1);
		setTitle(song == null ? "" : song.getTitle());
		ArrayList<String> positions = new ArrayList<String>();
		// Rows are labelled from 1 but the tapped position is 0-based, so row "1" is position 0.
		for (int i = 1; i <= count; i++) {
			positions.add(String.valueOf(i));
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, positions));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				moveTo(position);
				finish();
			}
		});
		setContentView(listView);
	}

	void moveTo(int position) {
		// Tapping the song's own row, or having no index, leaves the playlist unchanged and
		// unsaved.
		if (itemIndex < 0 || position == itemIndex) {
			return;
		}
		ArrayList<Song> tracks = playlist.getTracks();
		// The insert index counts the list after the removal: moving index 0 to position 2 in [A,
		// B, C] gives [B, C, A].
		tracks.add(position, tracks.remove(itemIndex));
		playlist.updatePlayOrder(playlist.getPlaylistId(), itemIndex, position);
		playlist.saveToFile();
	}
}
