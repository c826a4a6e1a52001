/*
 * Backs a list of songs shown as songs, albums, artists, directories or playlist tracks, filtered
 * by text and by selection. allItems holds the whole library, and setDisplayMode, filterByAlbum,
 * filterByArtist, filterByFile and loadPlaylist each refill filteredItems. visibleItems, which
 * getCount and getView read, points either at filteredItems or at the list a text filter produced.
 * getView binds each row by displayMode and wires its menu button by menuMode. The popup listeners
 * read the album, artist or song recorded at the tap and act through MainActivity.instance. The
 * album and artist listeners also gather matching songs into checkedItems, which getCheckedItems
 * exposes.
 */
package com.dortalix.musicplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.dortalix.musicplayer.MainActivity;
import com.dortalix.musicplayer.PlayOrderActivity;
import com.dortalix.musicplayer.Playlist;
import com.dortalix.musicplayer.R;
import com.dortalix.musicplayer.library.MediaUtils;
import com.dortalix.musicplayer.library.Song;
import com.dortalix.musicplayer.service.SongService;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter to show songs in the list view
 *
 */
public class MediaAdapter extends ArrayAdapter<Song> {

    /**
     * Chooses which popup a row's menu button opens. Only setMenuMode changes it, so the filter
     * methods can switch rows to the song layout while this stays as it was.
     */
    DisplayMode menuMode;
    //adapter data
    ArrayList<Song> allItems, filteredItems, visibleItems;
    /**
     * Filled by the row checkboxes and replaced as a whole by the album, artist and playlist-row
     * menus. showPlaylist and clearSelection empty it.
     */
    ArrayList<Song> checkedItems = new ArrayList<Song>();
    /**
     * Distinct values in first-seen order. In ALBUM and ARTIST modes, albums.get(i) and
     * artists.get(i) line up with row i until a search narrows the rows.
     */
    ArrayList<String> albums, artists, directories, extras;
    /**
     * Decides how getView binds a row; loadPlaylist and the three filter methods force it to
     * SONGS.
     */
    DisplayMode displayMode;
    /**
     * The song that the last checkbox click, song or playlist menu tap, or selectItem call picked;
     * the song and playlist menu listeners act on it.
     */
    Song selectedItem;
    Context context;
    LayoutInflater inflater;
    /**
     * Set from the tapped row just before the album or artist popup shows, then matched by that
     * popup's listener.
     */
    String selectedAlbum, selectedArtist;
    /**
     * Caches a row's child views in the row's tag so a recycled row skips findViewById.
     */
    private class ViewHolder {
        ImageView icon;
        CheckBox checkBox;//checked for playlist screen
        TextView title;
        TextView subtitle;
        TextView duration;
        ImageButton menuButton;
        int position;
    }

    /**
     * Marks only the rows now visible, so songs hidden by a filter keep their flag; checkedItems
     * is left unchanged.
     */
    public void setAllSelected(boolean isSelected) {
        for (int i = 0; i < visibleItems.size(); i++) {
            visibleItems.get(i).setSelected(isSelected);
        }
        notifyDataSetChanged();
    }

    /**
     * Either flag makes getView show the checkbox in place of the menu button.
     */
    boolean selectionMode = false;
    boolean playlistMode = false;

    /**
     * songs becomes allItems without a copy and is also passed to super. getCount and getView read
     * visibleItems instead.
     */
    public MediaAdapter(Context context, int resource, ArrayList<Song> songs) {
        super(context, resource, songs);
        allItems = songs;
        albums = new ArrayList<String>();
        artists = new ArrayList<String>();
        extras = new ArrayList<String>();
        directories = new ArrayList<String>();
        filteredItems = new ArrayList<Song>();
        // visibleItems starts as the same list object as filteredItems, so refills of
        // filteredItems show without reassigning it, until a text filter swaps in another list.
        visibleItems = filteredItems;
        displayMode = DisplayMode.SONGS;

        this.context = context;
        inflater = LayoutInflater.from(context);

        // Fills filteredItems with every song for SONGS mode before the distinct lists below are
        // built.
        setDisplayMode(displayMode);
        this.setMenuMode(displayMode);
        playlist = null;
        // Builds albums, artists and directories as distinct values in first-seen order. Each pass
        // calls contains inside the loop, so 1000 songs with all-different albums take about half
        // a million comparisons.
        for (int i = 0; i < allItems.size(); i++) {
            String album = allItems.get(i).getAlbum();
            if (!albums.contains(album)) {
                albums.add(album);
            }
        }
        for (int i = 0; i < allItems.size(); i++) {
            String artist = allItems.get(i).getArtist();
            if (!artists.contains(artist)) {
                artists.add(artist);
            }
        }
        // getPath is the song's file path, which filterByFile turns into a File and takes the
        // parent of, so each entry here is one distinct path and not a folder.
        for (int i = 0; i < allItems.size(); i++) {
            String dir = allItems.get(i).getPath();
            if (!directories.contains(dir)) {
                directories.add(dir);
            }
        }

    }

    /**
     * Loads the tracks, then sets the move flag and drops earlier checks. playlistMode affects
     * rows bound after this call.
     */
    public void showPlaylist(Playlist playlist, boolean isMove) {
        loadPlaylist(playlist);

        this.playlistMode = isMove;

        checkedItems.clear();
        notifyDataSetChanged();
    }

    public String getAlbum(int position) {
        // Returns null for a position past the end; a negative position is not checked and throws
        // from get.
        if (position < albums.size()) {
            return albums.get(position);
        }
        return null;
    }

    public String getArtist(int position) {
        if (position < artists.size()) {
            return artists.get(position);
        }
        return null;
    }

    /**
     * Returns the live list, not a copy; it is either filteredItems or a text-filter result.
     */
    public ArrayList<Song> getVisibleItems() {
        return visibleItems;
    }

    /**
     * Matches on the title only. The query is lowercased, folded and split on single spaces, and a
     * song is kept when its lowercased, folded title contains every piece. For example "gul son"
     * keeps the title "Son Gül", which becomes "son gul". A double space yields an empty piece,
     * which every title contains. A null or empty query returns filteredItems itself. Because it
     * searches filteredItems, in ALBUM or ARTIST mode it matches the title of each row's first
     * song.
     */
    ArrayList<Song> filterItems(CharSequence query) {
        ArrayList<Song> filteredSongs = new ArrayList<Song>();
        if (query != null && query.length() != 0) {
            for (Song song : filteredItems) {
                String filterKey = query.toString().toLowerCase();
                String[] searchKeys = foldTurkish(filterKey).split(" ");
                String title = song.getTitle().toLowerCase();
                boolean included = true;
                for (int i = 0; i < searchKeys.length; i++) {
                    String searchKey = searchKeys[i];
                    title = foldTurkish(title);
                    included = included && title.contains(searchKey);
                }
                if (included) {
                    filteredSongs.add(song);
                }
            }
        } else {
            return filteredItems;
        }
        return filteredSongs;
    }

    public Song getSelectedItem() {
        return selectedItem;
    }
    @Override
    public int getCount() {
        return visibleItems == null ? 0 : visibleItems.size();
    }
    @Override
    public Filter getFilter() {
        // Returns a new Filter on each call. performFiltering runs on the framework's worker
        // thread, and publishResults runs on the UI thread and replaces visibleItems. A later
        // setDisplayMode refills filteredItems but leaves visibleItems as the filter set it.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                ArrayList<Song> filteredSongs = filterItems(charSequence);
                FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = filteredSongs;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // After a non-empty query this is a new list, no longer filteredItems; an empty
                // query hands back filteredItems itself.
                visibleItems = (ArrayList<Song>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Log.d("Position", String.valueOf(position));
        ViewHolder holder;// view lookup cache stored in tag
        // A new row inflates list_item_media and caches its views in a ViewHolder tag; a recycled
        // row reuses that holder.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_media, parent, false);

            holder = new ViewHolder();

            holder.icon = view.findViewById(R.id.checkbox_image);
            holder.checkBox = view.findViewById(R.id.media_check);
            holder.title = view.findViewById(R.id.media_title);
            holder.subtitle = view.findViewById(R.id.media_subtitle);
            holder.duration = view.findViewById(R.id.media_duration);
            holder.menuButton = view.findViewById(R.id.media_menu);

            holder.menuButton.setTag(Integer.valueOf(position));
            holder.position = position;

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        // selection and playlist modes show the checkbox instead of the menu button, on a
        // recycled row too
        if(selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.menuButton.setVisibility(View.GONE);
        } else {
            if(playlistMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.menuButton.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.menuButton.setVisibility(View.VISIBLE);
            }
        }
        // Any exception while binding is caught and ignored, and the row is returned as far as it
        // was bound.
        try {
            Song song = visibleItems.get(position);
            // Set again on every bind because a recycled row may carry the tag of another
            // position.
            holder.menuButton.setTag(Integer.valueOf(position));
            // The box follows the song's own selected flag, so a check stays with its song when
            // rows scroll and recycle.
            holder.checkBox.setChecked(song.isSelected());
            // The listener is replaced on each bind so a recycled row acts on its new position.
            final ViewHolder rowHolder = holder;
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    boolean checked = rowHolder.checkBox.isChecked();

                    selectedItem = visibleItems.get(position);
                    // Checking adds the song to checkedItems and unchecking removes one occurrence
                    // of it; the song's selected flag then follows the box.
                    if (checked) {
                        checkedItems.add(selectedItem);
                    } else {
                        checkedItems.remove(selectedItem);
                    }
                    selectedItem.setSelected(checked);
                }
            });
            holder.menuButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Picks the popup by menuMode, read at tap time. Each popup is anchored to the
                    // tapped button and uses MainActivity.instance as its context.
                    switch (menuMode) {
                        case ALBUM:
                            try {
                                // The menu acts on the album of the row itself, also when a
                                // search has narrowed the rows.
                                if(position >= albums.size() ){
                                    // When the row index lies past the distinct album list, a
                                    // short toast shows and no menu opens.
                                    Toast.makeText(MainActivity.instance, "Index > Size!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } catch (Exception ex) {
                            }
                            selectedAlbum = visibleItems.get(position).getAlbum();

                            PopupMenu popupMenu = new PopupMenu(MainActivity.instance, v);
                            popupMenu.setOnMenuItemClickListener(new MediaAdapter.AlbumMenuListener());
                            popupMenu.inflate(R.menu.album);
                            popupMenu.show();
                            break;
                        case ARTIST:
                            // A row past the distinct artist list gets a toast and no menu. Any
                            // exception in this block is caught and ignored, and the menu then
                            // opens with the earlier selectedArtist.
                            try {
                                 if(position >= artists.size() ){
                                    Toast.makeText(MainActivity.instance, "Index > Size!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                 selectedArtist = visibleItems.get(position).getArtist();
                            } catch (Exception ex) {
                            }

                            PopupMenu popupMenu2 = new PopupMenu(MainActivity.instance, v);
                            popupMenu2.setOnMenuItemClickListener(new MediaAdapter.ArtistMenuListener());
                            popupMenu2.inflate(R.menu.artist);
                            popupMenu2.show();
                            break;
                        case PLAYLIST:
                            // A playlist row's menu acts on that one song: checkedItems is reset
                            // to hold only it, and MediaMenuListener reads selectedItem.
                            checkedItems.clear();
                            selectedItem = visibleItems.get(position);
                            checkedItems.add(selectedItem);
                            PopupMenu popupMenu3 = new PopupMenu(MainActivity.instance, v);
                            popupMenu3.setOnMenuItemClickListener(new MediaAdapter.MediaMenuListener());
                            popupMenu3.inflate(R.menu.playlist_items);
                            popupMenu3.show();
                            break;
                        case DIRECTORY:
                            // An out-of-range position leaves selectedItem as it was, and the song
                            // menu still opens.
                            if(visibleItems != null && position < visibleItems.size()) {
                                selectedItem = visibleItems.get(position);
                            }
                            PopupMenu popupMenu4 = new PopupMenu(MainActivity.instance, v);
                            popupMenu4.setOnMenuItemClickListener(new MediaAdapter.SongMenuListener());
                            popupMenu4.inflate(R.menu.song);
                            popupMenu4.show();
                            break;
                        case SONGS:
                            if(visibleItems != null && position < visibleItems.size()) {
                                selectedItem = visibleItems.get(position);
                            }
                            PopupMenu popupMenu5 = new PopupMenu(MainActivity.instance, v);
                            popupMenu5.setOnMenuItemClickListener(new MediaAdapter.SongMenuListener());
                            popupMenu5.inflate(R.menu.song);
                            popupMenu5.show();
                            break;
                        default:
                            break;
                    }
                }
            });


            // ALBUM and ARTIST rows show the album or artist of the first song found with that
            // value. A recycled song row first loses its subtitle, duration and highlight.
            holder.subtitle.setText("");
            holder.duration.setText("");
            holder.title.setTextColor(Color.WHITE);
            switch (displayMode) {
                case ALBUM:
                    // The title is the album of the first song with that album, since
                    // setDisplayMode keeps one such song per album.
                    holder.title.setText(song.getAlbum());
                    holder.icon.setImageResource(R.drawable.disc);
                    break;
                case ARTIST:
                    holder.title.setText(song.getArtist());
                    holder.icon.setImageResource(R.drawable.user);
                    break;
                case SONGS:
                    // song.toString gives the title line; the subtitle joins album and artist, so
                    // album "Blue" by "Miles" shows "Blue - Miles".
                    holder.title.setText(song.toString());
                    holder.subtitle.setText(song.getAlbum() + " - " + song.getArtist());
                    holder.duration.setText(MediaUtils.formatDuration(song.getDuration()));
                    holder.icon.setImageResource(R.drawable.music_icon);
                    // The song whose path equals the service's current path is drawn yellow.
                    // getCurrentPath is called only while SongService.instance is set.
                    if (SongService.instance != null && SongService.getCurrentPath().equals(song.getPath())) {
                        holder.title.setTextColor(Color.YELLOW);
                        holder.subtitle.setTextColor(Color.YELLOW);
                        holder.duration.setTextColor(Color.YELLOW);
                    } else { // or white
                        holder.title.setTextColor(Color.WHITE);
                        holder.subtitle.setTextColor(Color.WHITE);
                        holder.duration.setTextColor(Color.WHITE);
                    }

                    break;
                case PLAYLIST:
                    // Playlist rows show the same text and icon as song rows, with no
                    // current-track highlight.
                    holder.title.setText(song.toString());
                    holder.subtitle.setText(song.getAlbum() + " - " + song.getArtist());
                    holder.duration.setText(MediaUtils.formatDuration(song.getDuration()));
                    holder.icon.setImageResource(R.drawable.music_icon);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
        }
        return view;
    }



    /**
     * Returns the live list, so the caller sees later changes to it.
     */
    public ArrayList<Song> getCheckedItems() {
        return checkedItems;
    }


    /**
     * Replaces the six lowercase letters ç, ğ, ı, ö, ş and ü with c, g, i, o, s and u, so "şarkı"
     * becomes "sarki". Uppercase forms are left as they are, and filterItems lowercases text
     * before folding it.
     */
    String foldTurkish(String s) {
        s = s.replace('ç', 'c');
        s = s.replace('ğ', 'g');
        s = s.replace('ı', 'i');
        s = s.replace('ö', 'o');
        s = s.replace('ş', 's');
        s = s.replace('ü', 'u');

        return s;
    }

    /**
     * Playing an artist collects every library song whose artist equals selectedArtist exactly, in
     * library order, then asks MainActivity to open the playlist screen.
     */
    private class ArtistMenuListener implements PopupMenu.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int itemId = item.getItemId();
            switch (itemId) {
                case R.id.artist_play:
                    // Clearing first means earlier checks are replaced, not merged.
                    checkedItems.clear();
                    for (int i = 0; i < allItems.size(); i++) {
                        Song song = allItems.get(i);
                        if (song.getArtist().contentEquals(selectedArtist)) {
                            checkedItems.add(song);
                        }
                    }
                    MainActivity.instance.openPlaylistScreen();
                    return true;
                default:

            }
            // Any other item returns false, so the click is not marked as handled.
            return false;
        }
    }

    /**
     * Works like the artist menu but on album names, compared exactly and case-sensitively, so
     * "Live" and "live" count as two albums.
     */
    private class AlbumMenuListener implements PopupMenu.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int itemId = item.getItemId();
            switch (itemId) {
                case R.id.album_play:
                    checkedItems.clear();
                    for (int i = 0; i < allItems.size(); i++) {
                        Song song = allItems.get(i);
                        if (song.getAlbum().contentEquals(selectedAlbum)) {
                            checkedItems.add(song);
                        }
                    }
                    MainActivity.instance.openPlaylistScreen();
                    return true;
                default:

            }
            return false;
        }
    }

    /**
     * Takes effect on the next menu-button tap, since the click listener reads the field then.
     */
    public void setMenuMode(DisplayMode menuMode) {
        this.menuMode = menuMode;
    }

    /**
     * Play only opens the playlist screen and leaves checkedItems as it is. Share passes the
     * selected song's path to MediaUtils.shareFile. Any other item calls onUpgradeClicked(true)
     * when a song is selected and then returns false.
     */
    private class SongMenuListener implements PopupMenu.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int itemId = item.getItemId();
            switch (itemId) {
                case R.id.song_play:
                    MainActivity.instance.openPlaylistScreen();
                    return true;
                case R.id.song_share:
                    if (selectedItem != null) {
                        MediaUtils.shareFile(selectedItem.getPath());
                    }
                    return true;
                default:
                    if (selectedItem != null) {
                        MainActivity.instance.onUpgradeClicked(true);
                    }
            }
            return false;
        }
    }

    /**
     * Keeps songs whose album equals selectedAlbum exactly, case-sensitive, and switches rows to
     * the song layout. Like filterByFile, this reassigns visibleItems, so the result shows also
     * after a text filter has replaced it.
     */
    public void filterByAlbum(String selectedAlbum) {
        filteredItems.clear();
        for (int i = 0; i < allItems.size(); i++) {
            if (allItems.get(i).getAlbum().contentEquals(selectedAlbum)) {
                filteredItems.add(allItems.get(i));
            }
        }
        visibleItems = filteredItems;
        displayMode = DisplayMode.SONGS;
        notifyDataSetChanged();
    }

    /**
     * Works as filterByAlbum does but on artist names: exact, case-sensitive, in library order,
     * with rows in the song layout.
     */
    public void filterByArtist(String selectedArtist) {
        filteredItems.clear();
        for (int i = 0; i < allItems.size(); i++) {
            if (allItems.get(i).getArtist().contentEquals(selectedArtist)) {
                filteredItems.add(allItems.get(i));
            }
        }
        visibleItems = filteredItems;
        displayMode = DisplayMode.SONGS;
        notifyDataSetChanged();
    }
    //current file
    public int filterByFile(File file) {
        // Keeps a song when its absolute path contains the absolute path of file's parent folder,
        // or when file's path contains the song's parent folder. Both tests are plain substring
        // checks. Returns the index, among kept songs, of the last one whose name equals file's
        // name, or 0 when none does. With kept songs a.mp3, b.mp3 and c.mp3 and file b.mp3, it
        // returns 1.
        int index = 0;
        filteredItems.clear();
        int songIndex = -1;
        for (int i = 0; i < allItems.size(); i++) {
            Song aSong = allItems.get(i);
            String songPath = aSong.getPath();
            File songFile = new File(songPath);
            boolean inFileFolder = songFile.getAbsolutePath().contains(file.getParentFile().getAbsolutePath());
            if (inFileFolder || file.getAbsolutePath().contains(songFile.getParentFile().getAbsolutePath())) {
                songIndex++;
                filteredItems.add(allItems.get(i));
                String selName = songFile.getName();
                String fileName = file.getName();
                if(selName.contentEquals(fileName)){
                    index = songIndex;
                }
            }
        }
        visibleItems = filteredItems;
        displayMode = DisplayMode.SONGS;
        notifyDataSetChanged();
        return index;
    }
    /**
     * Refills filteredItems for the mode and rebuilds the matching distinct list. The first song
     * seen for each album, artist or path becomes that row. For example, songs A1 (album X), A2
     * (X) and A3 (Y) give rows A1 and A3 and albums [X, Y]. PLAYLIST leaves the rows empty.
     * visibleItems is not reassigned here, so these rows show only while it still points at
     * filteredItems.
     */
    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        filteredItems.clear();
        switch (displayMode) {
            case SONGS:
                for (int i = 0; i < allItems.size(); i++) {
                    filteredItems.add(allItems.get(i));
                }
                break;
            case PLAYLIST:
                break;
            case ALBUM:
                albums.clear();
                for (int i = 0; i < allItems.size(); i++) {
                    String album = allItems.get(i).getAlbum();
                    if (!albums.contains(album)) {
                        filteredItems.add(allItems.get(i));
                        albums.add(album);
                    }
                }
                break;
            case ARTIST:
                artists.clear();
                for (int i = 0; i < allItems.size(); i++) {
                    String artist = allItems.get(i).getArtist();
                    if (!artists.contains(artist)) {
                        filteredItems.add(allItems.get(i));
                        artists.add(artist);
                    }
                }
                break;
            case DIRECTORY:
                directories.clear();
                for (int i = 0; i < allItems.size(); i++) {
                    String dir = allItems.get(i).getPath();
                    if (!directories.contains(dir)) {
                        filteredItems.add(allItems.get(i));
                        directories.add(dir);
                    }
                }
                break;
            default:
                break;
        }
        notifyDataSetChanged();
    }

    //-----------------------------------------------
    // PLAYLIST PROCESSES
    //-----------------------------------------------
    Playlist playlist;

    /**
     * Rows come from MediaUtils.getPlaylistSongs for the playlist id and use the SONGS layout.
     * playlist must be non-null.
     */
    public void loadPlaylist(Playlist playlist) {
        this.playlist = playlist;
        filteredItems.clear();
        // The songs are copied into filteredItems element by element, so the returned list itself
        // is not kept.
        ArrayList<Song> playlistSongs = MediaUtils.getPlaylistSongs(playlist.getPlaylistId());
        for (Song song : playlistSongs) {
            filteredItems.add(song);
        }
        // Reassigning visibleItems drops any text-filter result so that the tracks show.
        visibleItems = filteredItems;
        displayMode = DisplayMode.SONGS;
        notifyDataSetChanged();
    }

    /**
     * Affects the rows bound after this call, recycled ones too.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    /**
     * An out-of-range position leaves the earlier selection; a negative one passes the check and
     * throws from get.
     */
    public void selectItem(int position) {

        if(visibleItems != null && position < visibleItems.size()) {
            selectedItem = visibleItems.get(position);
        }


    }

    /**
     * Leaves both checkbox modes and empties checkedItems. The songs' own selected flags are not
     * reset here, so a box bound later still shows them.
     */
    public void clearSelection() {
        playlistMode = false;
        checkedItems.clear();
        selectionMode = false;
        notifyDataSetChanged();
    }

    /**
     * Acts on selectedItem within playlist. Moving or deleting a track changes the Playlist, then
     * loadPlaylist reloads the rows from MediaUtils by playlist id. Play starts PlayOrderActivity
     * with the playlist, the song, the track count and the song's index in the tracks as extras.
     * Share sends the song's path to MediaUtils.shareFile.
     */
    private class MediaMenuListener implements PopupMenu.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The intent for PlayOrderActivity is built from the application context.
            Context applicationContext = MainActivity.instance.getApplicationContext();

            switch (item.getItemId()) {
                case R.id.playlist_item_down:
                    if(playlist != null) {
                        playlist.moveTrackDown(selectedItem);
                    }
                    loadPlaylist(playlist);
                    return true;
                case R.id.playlist_item_up:
                    if(playlist != null) {
                        playlist.moveTrackUp(selectedItem);
                    }
                    loadPlaylist(playlist);
                    return true;
                case R.id.playlist_item_play:
                    if(playlist != null) {
                        Intent intent = new Intent(applicationContext, PlayOrderActivity.class);
                        intent.putExtra("SelectedPlayList", playlist);
                        intent.putExtra("SelectedMediaItem", selectedItem);
                        intent.putExtra("ItemCount", playlist.getTracks().size());
                        intent.putExtra("ItemIndex", playlist.indexOf(selectedItem));
                        MainActivity.instance.startActivity(intent);
                    }
                    loadPlaylist(playlist);
                    return true;
                case R.id.song_share:
                    MediaUtils.shareFile(selectedItem.getPath());
                    return true;
                case R.id.playlist_item_delete:
                    if(playlist != null) {
                        playlist.removeTrack(selectedItem);
                        loadPlaylist(playlist);
                    }
                    return true;
                default:
                return false;
            }
        }
    }
}
