/*
 * Exercises playlist creation, editing, sharing and playback from MainActivity's media list under
 * Robolectric. Most checks compare the rows the list shows, the MediaStore playlist members read
 * through MediaUtils, and the .m3u file in external storage, which holds one song path per line.
 * Helpers simulate the user: row builds an adapter view for a position, menu opens a popup and
 * fires one of its items, and createPlaylist runs selection mode and the create screen. Activities
 * the app would start are built by hand from the recorded intent, in the order the user would
 * reach them.
 */
package com.dortalix.musicplayer;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.dortalix.musicplayer.engine.AudioEngine;
import com.dortalix.musicplayer.library.MediaUtils;
import com.dortalix.musicplayer.library.Song;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {

    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * One list view whose adapter changes with the tabs; row positions always refer to the current
     * adapter, including after a search narrows it.
     */
    ListView list;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshDevice();
        AppTestSupport.addThreeSongs();
        controller = AppTestSupport.startMain();
        activity = controller.get();
        list = activity.findViewById(R.id.media_list);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopProgressTimer();
    }

    View row(int position) {
        // Builds a new row view with no recycled view, so its buttons act for that position even
        // when the row is not on screen.
        return list.getAdapter().getView(position, null, list);
    }

    List<String> rowTitles() {
        return AppTestSupport.rowTitles(list);
    }

    void menu(View button, int itemId) throws Exception {
        // The click shows the popup; the test then calls its item listener directly instead of
        // tapping the item, and settles so the action finishes.
        button.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        AppTestSupport.settle();
    }

    /**
     * The tests use index 0 for songs, 1 for albums and 3 for playlists.
     */
    void tab(int index) throws Exception {
        AppTestSupport.tab(activity, index);
    }

    void search(String text) throws Exception {
        AppTestSupport.search(activity, text);
    }

    Intent nextActivity() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Checks songs in selection mode and names a new playlist of them. */
    void createPlaylist(String name, int... rows) throws Exception {
        // Rows are ticked in the given order, which becomes the play order: rows 2 and 0 give
        // Gamma Song, then Alpha Song. The final select_button click leaves selection mode, so
        // later taps open or play rows.
        activity.findViewById(R.id.select_button).performClick();
        for (int position : rows) {
            row(position).findViewById(R.id.media_check).performClick();
        }
        PlaylistCreateActivity create = Robolectric.buildActivity(PlaylistCreateActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.PlaylistNameEditText)).setText(name);
        create.findViewById(R.id.PlaylistSaveButton).performClick();
        AppTestSupport.settle();
        activity.findViewById(R.id.select_button).performClick();
    }

    File playlistFile(String name) {
        // Where the tests expect each playlist file: the FXMusicPlaylists folder of external
        // storage, with the name plus ".m3u".
        return new File(Environment.getExternalStorageDirectory(), "FXMusicPlaylists/" + name + ".m3u");
    }

    List<String> fileLines(String name) throws Exception {
        return Files.readAllLines(playlistFile(name).toPath(), StandardCharsets.UTF_8);
    }

    String path(String title) {
        return AppTestSupport.songPath(title);
    }

    Playlist playlist(String name) {
        // A linear search by name that returns null when nothing matches; memberTitles then fails
        // with a NullPointerException.
        for (Playlist playlist : MediaUtils.getPlaylists(activity).getPlaylists()) {
            if (name.equals(playlist.getName())) {
                return playlist;
            }
        }
        return null;
    }

    List<String> memberTitles(String name) {
        List<String> titles = new ArrayList<>();
        for (Song song : MediaUtils.getPlaylistSongs(playlist(name).getPlaylistId())) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    void openPlaylist(String name) throws Exception {
        // Clicks the first playlist row whose name matches. With no match nothing is clicked and
        // the playlists tab stays shown, which the save/delete test uses with "Nothing".
        tab(3);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Playlist) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(null, i, 0);
                break;
            }
        }
        AppTestSupport.settle();
    }

    @Test
    public void createsAPlaylistOfTheCheckedSongs() throws Exception {
        createPlaylist("Road", 2, 0);

        Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                null, null, null, null);
        // Exactly one playlist must exist in the store, named Road.
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Road", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME)));
        cursor.close();
        // Both the file and the store keep the tick order, and after saving the list shows
        // playlist rows.
        assertEquals(List.of(path("Gamma Song"), path("Alpha Song")), fileLines("Road"));
        assertEquals(List.of("Gamma Song", "Alpha Song"), memberTitles("Road"));
        assertTrue(list.getAdapter() instanceof com.dortalix.musicplayer.adapter.PlaylistAdapter);
    }

    @Test
    public void selectModeShowsTheCheckboxesOfTheRowsOnScreen() throws Exception {
        activity.findViewById(R.id.select_button).performClick();
        AppTestSupport.settle();
        // Reads a laid-out child of the list rather than an adapter-built row, so it checks the
        // rows actually on screen: checkbox shown, row menu hidden.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.media_check).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.media_menu).getVisibility());
    }

    @Test
    public void searchingPlaylistsPassesOneWithNoName() throws Exception {
        // A playlist inserted with only a data path and no name sits beside Road, giving 2 rows.
        // The search for "road" must pass over the nameless one and leave 1.
        ContentValues unnamed = new ContentValues();
        unnamed.put(MediaStore.Audio.Playlists.DATA, path("Alpha Song"));
        activity.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, unnamed);
        createPlaylist("Road", 0);
        tab(3);
        assertEquals(2, list.getAdapter().getCount());
        search("road");
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void songAndAlbumMenusAddToAChosenPlaylist() throws Exception {
        createPlaylist("Road", 0);
        tab(0);

        // a chooser closed with Back leaves nothing behind: the next menu adds its own song
        menu(row(1).findViewById(R.id.media_menu), R.id.song_play);
        // The first chooser intent is taken and pause/resume mimics returning with Back. The
        // second menu, on row 2, must then add Gamma Song and not row 1's Beta Tune.
        nextActivity();
        controller.pause().resume();
        menu(row(2).findViewById(R.id.media_menu), R.id.song_play);
        Intent chooser = nextActivity();
        assertEquals(PlaylistActivity.class.getName(), chooser.getComponent().getClassName());
        PlaylistActivity screen = Robolectric.buildActivity(PlaylistActivity.class, chooser).setup().get();
        // Chooser row 1 is Road, the only existing playlist; row 0 is the new-playlist row checked
        // at the end.
        screen.listView.performItemClick(null, 1, 0);
        assertEquals(List.of(path("Alpha Song"), path("Gamma Song")), fileLines("Road"));
        assertEquals(List.of("Alpha Song", "Gamma Song"), memberTitles("Road"));

        // the album menu adds the songs of its row's album, also when a search narrowed the rows
        tab(1);
        search("gamma");
        // With "gamma" searched on the albums tab, row 0 is Gamma Song's album. Adding it appends
        // Gamma Song again, so a duplicate member is kept.
        menu(row(0).findViewById(R.id.media_menu), R.id.album_play);
        screen = Robolectric.buildActivity(PlaylistActivity.class, nextActivity()).setup().get();
        screen.listView.performItemClick(null, 1, 0);
        assertEquals(List.of("Alpha Song", "Gamma Song", "Gamma Song"), memberTitles("Road"));

        // its first row makes a new playlist instead
        screen = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        screen.listView.performItemClick(null, 0, 0);
        assertEquals(PlaylistCreateActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void opensAPlaylistInPlayOrderAndPlaysItsSongs() throws Exception {
        // Road holds Gamma Song then Beta Tune, and Focus holds Alpha Song. tab(0) comes between
        // them because createPlaylist ends on the playlist rows.
        createPlaylist("Road", 2, 1);
        tab(0);
        createPlaylist("Focus", 0);
        // a search narrows the playlist rows: a tapped row opens its own playlist
        tab(3);
        search("focus");
        // Row 0 of the narrowed list must open Focus, the playlist that row shows after the
        // search.
        list.performItemClick(null, 0, 0);
        AppTestSupport.settle();
        assertEquals(List.of("Alpha Song"), rowTitles());

        search("");
        openPlaylist("Road");
        assertEquals(List.of("Gamma Song", "Beta Tune"), rowTitles());

        // Row 1 of the opened Road is Beta Tune, which must become the engine's path and play.
        list.performItemClick(null, 1, 0);
        AppTestSupport.settle();
        assertEquals(path("Beta Tune"), AudioEngine.getPath());
        assertTrue(AudioEngine.isPlaying());
    }

    @Test
    public void movesAndRemovesItemsInTheStoreAndTheFile() throws Exception {
        createPlaylist("Road", 0, 1, 2);
        openPlaylist("Road");

        // Moving row 0 down swaps Alpha Song and Beta Tune in both the shown rows and the file;
        // the following up move is checked in the store.
        menu(row(0).findViewById(R.id.media_menu), R.id.playlist_item_down);
        assertEquals(List.of("Beta Tune", "Alpha Song", "Gamma Song"), rowTitles());
        assertEquals(List.of(path("Beta Tune"), path("Alpha Song"), path("Gamma Song")), fileLines("Road"));

        menu(row(2).findViewById(R.id.media_menu), R.id.playlist_item_up);
        assertEquals(List.of("Beta Tune", "Gamma Song", "Alpha Song"), memberTitles("Road"));

        // to a chosen position
        menu(row(2).findViewById(R.id.media_menu), R.id.playlist_item_play);
        // The order screen's only content child is a list with one position per member, so 3 rows.
        // Picking 0 moves row 2's song, Alpha Song, to the front. onResume is called by hand so
        // the main list reads the new order.
        PlayOrderActivity order = Robolectric.buildActivity(PlayOrderActivity.class, nextActivity()).setup().get();
        ListView positions = (ListView) ((android.view.ViewGroup) order.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, positions.getAdapter().getCount());
        positions.performItemClick(null, 0, 0);
        activity.onResume();
        assertEquals(List.of("Alpha Song", "Beta Tune", "Gamma Song"), rowTitles());
        assertEquals(List.of(path("Alpha Song"), path("Beta Tune"), path("Gamma Song")), fileLines("Road"));

        // Deleting row 1 removes Beta Tune from both the rows and the file.
        menu(row(1).findViewById(R.id.media_menu), R.id.playlist_item_delete);
        assertEquals(List.of("Alpha Song", "Gamma Song"), rowTitles());
        assertEquals(List.of(path("Alpha Song"), path("Gamma Song")), fileLines("Road"));

        // the playlist panel's Save writes the playlist as it stands
        tab(3);
        // Save on the playlist row opens the playlist panel, and the panel's button writes the
        // file.
        menu(row(0).findViewById(R.id.playlist_menu), R.id.playlist_save);
        activity.findViewById(R.id.playlist_panel_save).performClick();
        assertEquals(List.of(path("Alpha Song"), path("Gamma Song")), fileLines("Road"));
    }

    @Test
    public void playlistMenuSavesSavesAsAndDeletes() throws Exception {
        // Road holds Alpha Song and Gamma Song. "Nothing" matches no row, so the playlists tab
        // stays shown and row 0 is Road.
        createPlaylist("Road", 0, 2);
        openPlaylist("Nothing");
        View playlistRow = row(0);

        menu(playlistRow.findViewById(R.id.playlist_menu), R.id.playlist_save_as);
        // Save As is built from the intent the menu started; Trip gets Road's songs in both the
        // store and the file, and the tab then shows 2 playlists.
        PlaylistCreateActivity create = Robolectric.buildActivity(PlaylistCreateActivity.class, nextActivity()).setup().get();
        ((EditText) create.findViewById(R.id.PlaylistNameEditText)).setText("Trip");
        create.findViewById(R.id.PlaylistSaveButton).performClick();
        AppTestSupport.settle();
        assertEquals(List.of("Alpha Song", "Gamma Song"), memberTitles("Trip"));
        assertEquals(List.of(path("Alpha Song"), path("Gamma Song")), fileLines("Trip"));
        assertEquals(2, list.getAdapter().getCount());

        // the editor closed: New from a playlist row with nothing ticked makes an empty playlist
        controller.pause().resume();
        menu(row(0).findViewById(R.id.playlist_menu), R.id.playlist_new);
        create = Robolectric.buildActivity(PlaylistCreateActivity.class, nextActivity()).setup().get();
        ((EditText) create.findViewById(R.id.PlaylistNameEditText)).setText("Empty");
        create.findViewById(R.id.PlaylistSaveButton).performClick();
        AppTestSupport.settle();
        assertEquals(List.of(), memberTitles("Empty"));

        // With Road's file gone, Save shows the panel, and the panel's Save writes the file again
        // and hides the panel.
        playlistFile("Road").delete();
        menu(row(0).findViewById(R.id.playlist_menu), R.id.playlist_save);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playlist_panel).getVisibility());
        activity.findViewById(R.id.playlist_panel_save).performClick();
        assertTrue(playlistFile("Road").exists());
        assertEquals(View.GONE, activity.findViewById(R.id.playlist_panel).getVisibility());

        menu(row(0).findViewById(R.id.playlist_menu), R.id.playlist_delete);
        // Road, Trip and Empty existed, so deleting Road leaves 2 rows, and Road is gone from the
        // store.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(null, playlist("Road"));
    }

    @Test
    public void sharesASongFileFromTheSongAndPlaylistMenus() throws Exception {
        // Row 1 is Beta Tune. The started intent is a chooser wrapping an ACTION_SEND intent in
        // EXTRA_INTENT, whose EXTRA_STREAM is a content URI under the app's FileProvider
        // authority. Its path may be percent-encoded, so both spellings are accepted.
        menu(row(1).findViewById(R.id.media_menu), R.id.song_share);
        Intent share = nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dortalix.musicplayer.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/First/Beta%20Tune.wav") || stream.getPath().endsWith("/First/Beta Tune.wav"));

        createPlaylist("Road", 2);
        openPlaylist("Road");
        // In the opened Road, row 0 is its only member, Gamma Song.
        menu(row(0).findViewById(R.id.media_menu), R.id.song_share);
        share = nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getPath().endsWith("Gamma Song.wav"));
    }
}
