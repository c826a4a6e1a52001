/*
 * Shows playlists in a list with a text filter over their names and a popup menu on each row.
 * allPlaylists is the caller's list, and filteredPlaylists is a copy of its elements made at
 * construction. visiblePlaylists, read by getCount, getItem and getView, is either that copy or a
 * filter result. Tapping a row's menu button records the playlist in selectedPlaylist.
 * PlaylistMenuListener then acts on it through MainActivity.instance: it starts a new playlist,
 * opens the editor, toggles the playlist panel, or deletes the playlist and reloads the list.
 */
package com.dortalix.musicplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dortalix.musicplayer.MainActivity;
import com.dortalix.musicplayer.PlaylistCreateActivity;
import com.dortalix.musicplayer.Playlist;
import com.dortalix.musicplayer.R;
import com.dortalix.musicplayer.library.MediaUtils;

import java.util.ArrayList;

/**
 * playlist adapter for list view
 *
 */
public class PlaylistAdapter extends ArrayAdapter<Playlist> {

    //adapter data
    ArrayList<Playlist> allPlaylists, filteredPlaylists, visiblePlaylists;
    DisplayMode mode;
    /**
     * The playlist whose menu was last opened, read by the menu listener through
     * getSelectedPlaylist. Inflating a new row also overwrites it.
     */
    Playlist selectedPlaylist;
    //context
    Context context;
    LayoutInflater inflater;

    // view lookup cache stored in tag
    PlaylistViewHolder holder;
    ArrayList<String> names;
    /**
     * Row view cache kept in each row's tag; count is bound to the media_duration view.
     */
    private class PlaylistViewHolder {
        TextView title;
        TextView subtitle;
        TextView count;
        ImageButton menuButton;
    }

    /**
     * playlists is kept as allPlaylists without a copy. filteredPlaylists starts with every playlist,
     * and visiblePlaylists shares it.
     */
    public PlaylistAdapter(Context context, int resource, ArrayList<Playlist> playlists) {
        super(context, resource, playlists);
        allPlaylists = playlists;
        names = new ArrayList<String>();
        filteredPlaylists = new ArrayList<Playlist>();
        visiblePlaylists = filteredPlaylists;
        mode = DisplayMode.SONGS;

        this.context = context;
        inflater = LayoutInflater.from(context);

        // Copies references once, so playlists the caller adds to its list later do not show in
        // this adapter.
        for (int i = 0; i < allPlaylists.size(); i++) {
            filteredPlaylists.add(allPlaylists.get(i));
        }
    }

    /**
     * Matches the whole query as a case-insensitive substring of the name, with no splitting or
     * letter folding, so "rock" matches "Classic Rock". A null or empty query returns
     * filteredPlaylists itself, which restores the full list.
     */
    ArrayList<Playlist> filterPlaylists(CharSequence query) {
        ArrayList<Playlist> matches = new ArrayList<Playlist>();
        if (query != null && query.length() != 0) {
            for (Playlist playlist : filteredPlaylists) {
                // A playlist with no name matches no text.
                if (playlist.getName() == null) continue;
                String filterKey = query.toString().toLowerCase();
                String title = playlist.getName().toLowerCase();
                if (title.contains(filterKey)) {
                    matches.add(playlist);
                }
            }
        } else {
            return filteredPlaylists;
        }
        return matches;
    }

    public Playlist getSelectedPlaylist() {
        return selectedPlaylist;
    }

    @Override
    public int getCount() {
        return visiblePlaylists == null ? 0 : visiblePlaylists.size();
    }

    @Override
    public Playlist getItem(int position) {
        // The playlist of the row as the current filter shows it.
        return visiblePlaylists.get(position);
    }

    /**
     * performFiltering runs off the UI thread, and publishResults swaps visiblePlaylists on the UI
     * thread.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = filterPlaylists(charSequence);
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                visiblePlaylists = (ArrayList<Playlist>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new row inflates list_item_playlist and caches its views; a recycled row reuses its
        // tag.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_playlist, parent, false);

            holder = new PlaylistViewHolder();

            holder.title = view.findViewById(R.id.media_title);
            holder.subtitle = view.findViewById(R.id.media_subtitle);
            holder.count = view.findViewById(R.id.media_duration);
            holder.menuButton = view.findViewById(R.id.playlist_menu);

            if (position < allPlaylists.size()) {
                selectedPlaylist = allPlaylists.get(position);
            } else {
                return view;
            }

            view.setTag(holder);

        } else {
            holder = (PlaylistViewHolder) view.getTag();
        }
        try {
            // The listener is rebuilt on each bind and reads the playlist from visiblePlaylists at
            // click time. A playlist with a null or empty name gets the playlist_current menu, and
            // any other gets the full playlist menu.
            holder.menuButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    selectedPlaylist = visiblePlaylists.get(position);
                    PopupMenu popupMenu = new PopupMenu(MainActivity.instance, v);
                    popupMenu.setOnMenuItemClickListener(new PlaylistMenuListener());
                    String playlistName = selectedPlaylist.getName();
                    if(playlistName != null && playlistName.length() != 0) {
                        popupMenu.inflate(R.menu.playlist);
                    } else {
                        popupMenu.inflate(R.menu.playlist_current);
                    }
                    popupMenu.show();
                }
            });

            // Only the name is bound here.
            holder.title.setText(visiblePlaylists.get(position).getName());
        } catch (Exception ex) {
        }
        return view;
    }



    /**
     * Delete removes the selected playlist from the collection that MediaUtils.getPlaylists
     * returns, then has MainActivity reload the playlists. Save-as passes the playlist with true
     * to showPlaylistEditor, and save only toggles the playlist panel. Any other id returns false.
     */
    private class PlaylistMenuListener implements PopupMenu.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int itemId = item.getItemId();
            switch (itemId) {
                case R.id.playlist_new:
                    MainActivity.instance.startActivity(new Intent(MainActivity.instance, PlaylistCreateActivity.class));
                    return true;
                case R.id.playlist_save_as:
                    MainActivity.instance.showPlaylistEditor(getSelectedPlaylist(), true);
                    return true;
                case R.id.playlist_save:
                    MainActivity.instance.togglePlaylistPanel(true);
                    return true;
                case R.id.playlist_delete:
                    MediaUtils.getPlaylists(MainActivity.instance).removePlaylist(getSelectedPlaylist());
                    MainActivity.instance.loadPlaylists();
                    return true;
                default:
                    return false;
            }
        }
    }
}
