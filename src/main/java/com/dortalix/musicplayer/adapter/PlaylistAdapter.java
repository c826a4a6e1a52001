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
    Playlist selectedPlaylist;
    //context
    Context context;
    LayoutInflater inflater;

    // view lookup cache stored in tag
    PlaylistViewHolder holder;
    ArrayList<String> names;
    /**
     * Row lookups cached in the view tag. The holder field is reassigned on every getView call.
     */
    private class PlaylistViewHolder {
        TextView title;
        TextView subtitle;
        TextView count;
        ImageButton menuButton;
    }

    /**
     * plists is kept as allPlaylists without a copy. filteredPlaylists starts with every playlist,
     * and visiblePlaylists shares it.
     */
    public PlaylistAdapter(Context ctx, int txtViewResourceId,  ArrayList<Playlist> plists) {
        super(ctx, txtViewResourceId, plists);
        allPlaylists = plists;
        names = new ArrayList<String>();
        filteredPlaylists = new ArrayList<Playlist>();
        visiblePlaylists = filteredPlaylists;
        mode = DisplayMode.SONGS;

        context = ctx;
        inflater = LayoutInflater.from(context);

        for (int i = 0; i < allPlaylists.size(); i++) {
            filteredPlaylists.add(allPlaylists.get(i));
        }
    }

    /**
     * Case-insensitive substring match on playlist names. A null or empty query returns
     * filteredPlaylists itself.
     */
    ArrayList<Playlist> filterPlaylists(CharSequence obj) {
        ArrayList<Playlist> filteredSongs = new ArrayList<Playlist>();
        if (obj != null && obj.length() != 0) {
            for (Playlist song : filteredPlaylists) {
                // A playlist with no name matches no text.
                if (song.getName() == null) continue;
                String filterKey = obj.toString().toLowerCase();
                String title = song.getName().toLowerCase();
                boolean included = title.contains(filterKey);
                if (included) {
                    filteredSongs.add(song);
                }
            }
        } else {
            for (Playlist s : filteredPlaylists) {
                filteredSongs.add(s);
            }
            return filteredPlaylists;
        }
        return filteredSongs;
    }

    public Playlist getSelectedPlaylist() {
        return selectedPlaylist;
    }

    @Override
    public int getCount() {
        // Follows visiblePlaylists, so rows match the current filter.
        return visiblePlaylists == null ? 0 : visiblePlaylists.size();
    }

    @Override
    public Playlist getItem(int position) {
        // The playlist of the row as the current filter shows it.
        return visiblePlaylists.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                ArrayList<Playlist> filteredSongs = filterPlaylists(charSequence);
                FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = filteredSongs;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence arg0, FilterResults arg1) {
                visiblePlaylists = (ArrayList<Playlist>) arg1.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_playlist, parent, false);

            holder = new PlaylistViewHolder();

            holder.title = (TextView) view.findViewById(R.id.media_title);
            holder.subtitle = (TextView) view.findViewById(R.id.media_subtitle);
            holder.count = (TextView) view.findViewById(R.id.media_duration);
            holder.menuButton = (ImageButton) view.findViewById(R.id.playlist_menu);

            // A fresh row past the end of allPlaylists is returned as inflated, with no holder tag
            // and no title.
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
            holder.menuButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Reads the visible list at click time, so the selection follows the current
                    // filter.
                    selectedPlaylist = visiblePlaylists.get(position);
                    PopupMenu popupMenu = new PopupMenu(MainActivity.instance, v);
                    popupMenu.setOnMenuItemClickListener(new PlaylistMenuListener());
                    String playName = selectedPlaylist.getName();
                    // A playlist with a null or empty name gets R.menu.playlist_current instead of
                    // R.menu.playlist.
                    if(playName != null && playName.length() != 0) {
                        popupMenu.inflate(R.menu.playlist);
                    } else {
                        popupMenu.inflate(R.menu.playlist_current);
                    }
                    popupMenu.show();
                }
            });

            Playlist song = visiblePlaylists.get(position);
            holder.title.setText(song.getName());
        } catch (Exception ex) {
        }
        return view;
    }



    /**
     * Every action uses selectedPlaylist as set by the last menu button click.
     */
    private class PlaylistMenuListener implements PopupMenu.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int itemId = item.getItemId();
            switch (itemId) {
                case R.id.playlist_new:
                    Intent mediaIntent = new Intent(MainActivity.instance, PlaylistCreateActivity.class);
                    MainActivity.instance.startActivity(mediaIntent);
                    return true;
                case R.id.playlist_save_as:
                    MainActivity.instance.showPlaylistEditor(getSelectedPlaylist(), true);
                    return true;
                case R.id.playlist_save:
                    MainActivity.instance.togglePlaylistPanel(true);
                    return true;
                case R.id.playlist_delete:
                    // Deletes first, then reloads, so the list drops the playlist.
                    MediaUtils.getPlaylists(MainActivity.instance).removePlaylist(getSelectedPlaylist());
                    MainActivity.instance.loadPlaylists();
                    return true;
                default:
                    return false;
            }
        }
    }
}
