/*
 * Reads the device audio library from the MediaStore content provider and supplies small media
 * helpers. getAllSongs turns rows of the external and internal audio tables into Song objects.
 * getPlaylists walks the playlist table, deletes rows whose file is gone, and fills each remaining
 * playlist with getPlaylistSongs, writing the result into the shared PlaybackState.playlistStore.
 * The other helpers decode album art, ask the media scanner to index audio files found by walking
 * a folder tree, format millisecond durations, test SDK levels and running services, and hand a
 * file to a share chooser. deletePlaylist, getPlaylistSongs and shareFile reach the content
 * resolver or start activities through MainActivity.instance, so it must be set before they run.
 */
package com.dortalix.musicplayer.library;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.dortalix.musicplayer.MainActivity;
import com.dortalix.musicplayer.Playlist;
import com.dortalix.musicplayer.PlaylistManager;
import com.dortalix.musicplayer.R;

import java.io.File;
import java.util.ArrayList;

public class MediaUtils {

    public static int activeTasks = 0;
    /**
     * Filled by the first successful loadDefaultArt call; later calls return this same Bitmap
     * instead of decoding again.
     */
    public static Bitmap defaultArt;
    public static boolean isJellyBeanOrLater() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isLollipopOrLater() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * True only from API 14 (ICE_CREAM_SANDWICH) up to, but not including, API 21 (LOLLIPOP).
     */
    public static boolean isIceCreamSandwichToLollipop() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Compares the fully qualified class name with the component class of each running service;
     * Integer.MAX_VALUE asks for as many entries as the system will give.
     */
    public static boolean isServiceRunning(String serviceClassName, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the one playlist row whose _ID matches, passing the id as a bound argument;
     * getPlaylists calls it for playlists whose file no longer exists.
     */
    private static void deletePlaylist(long playlistId) {
        ContentResolver resolver = MainActivity.instance.getContentResolver();
        final String whereClause = MediaStore.Audio.Playlists._ID + "=?";
        final String[] whereArgs = new String[]{String.valueOf(playlistId)};
        resolver.delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, whereClause, whereArgs);
    }



    public static Bitmap loadAlbumArt(Context context, Long albumId) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        String artUri = "content://media/external/audio/albumart";
        Bitmap bmp = null;
        try {
            Uri albumArtUri = ContentUris.withAppendedId(Uri.parse(artUri), albumId);
            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(albumArtUri, "r");
            if (pfd != null) {
                bmp = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, bounds);
                pfd.close();
            } else {
                // A null descriptor falls back to the bundled default art, while a thrown
                // exception (for example, no art stored for that album) or a decode Error such as
                // OutOfMemoryError is swallowed and null is returned.
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.fxdefaultart);
            }

        } catch (Error e) {
        } catch (Exception e) {
        }
        return bmp;
    }

    /**
     * Walks the tree depth-first and repeats the READ_EXTERNAL_STORAGE check at every level, so
     * without that permission nothing is scanned and nothing is reported.
     */
    public static void scanDirectory(Activity context, File directory) {

        Log.d("Search", "Directory: " + directory.getAbsolutePath() + "\n");
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {

            File[] files = directory.listFiles();
            // listFiles gives null when the path is not a folder or cannot be read; that branch is
            // skipped.
            if (files == null) return;

            for (File f : files) {
                if (f == null) continue;
                if (f.isDirectory()) scanDirectory(context, f);
                else {

                    String[] path = new String[1];
                    path[0] = f.getAbsolutePath();

                    String name = f.getName().toLowerCase();
                    // The name is lower-cased first, so ".MP3" matches too; ".aif" is a contains
                    // test, so it also matches ".aiff" and names with ".aif" anywhere in them.
                    if (name.endsWith(".mp3") || name.endsWith(".wav") ||
                            name.endsWith(".aac") || name.endsWith(".mp4") ||
                            name.endsWith(".amr") || name.contains(".aif")) {
                        Log.d("Search", "File: " + f.getAbsolutePath() + "\n");
                        try {

                            // Each matching file gets its own asynchronous scan request; a null
                            // MIME type array lets the scanner infer the type, and the listener
                            // only logs the finished path.
                            MediaScannerConnection.scanFile(context, path, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            System.out.println("SCAN COMPLETED: " + path);
                                        }
                                    });

                        } catch (Exception e) {}

                    }
                }
            }

        } catch (Exception e) {}
    }

    /**
     * Any Error or exception during decoding leaves the cache null, so the next call tries to
     * decode again and may return null.
     */
    public static Bitmap loadDefaultArt(Context context) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        try {
            if (defaultArt == null) {
                defaultArt = BitmapFactory.decodeResource(context.getResources(), R.drawable.fxdefaultart, bounds);
            }
        } catch (Error e) {
        } catch (Exception e) {
        }
        return defaultArt;
    }

    /**
     * Milliseconds in, clock text out: 3725000 gives seconds 3725 % 60 = 5, minutes 62 % 60 = 2,
     * hours 1, so "1:02:05"; 65000 gives "01:05", because minutes are padded but hours are not.
     */
    public static String formatDuration(long duration) {
        long seconds = duration / 1000 % 60;
        long minutes = duration / 60000 % 60;
        long hours = duration / (60000 * 60);
        String ss = seconds < 10 ? "0" + seconds : "" + seconds;
        String mm = minutes < 10 ? "0" + minutes : "" + minutes;
        String hh = "" + hours;

        if (hours > 0)
            return hh + ":" + mm + ":" + ss;
        else
            return mm + ":" + ss;
    }

    /**
     * Returns an empty list unless playlistId is positive.
     */
    public static ArrayList<Song> getPlaylistSongs(long playlistId) {
        // Members are read from the playlist's members URI, limited to rows flagged IS_MUSIC and
        // sorted by play_order, so the list keeps the playlist's order; album id, composer and
        // year are never set here.
        ArrayList<Song> songs = new ArrayList<>();

        ContentResolver contentResolver = MainActivity.instance.getContentResolver();
        String[] projection = {"_id", "name"};

        Cursor pCursor = contentResolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Playlists._ID+" = "+playlistId,
                null, null);
        pCursor.moveToFirst();
        pCursor.close();
        if (playlistId>0) {
            final String[] columns = {  MediaStore.Audio.Playlists.Members.AUDIO_ID,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Playlists.Members.PLAY_ORDER,MediaStore.Audio.Media.DURATION};

            String where = MediaStore.Audio.Media.IS_MUSIC + " != 0 ";
            Cursor cursor = contentResolver.query(MediaStore.Audio.Playlists.Members.getContentUri("external",playlistId),
                    columns, where, null,
                    "play_order");

            for (int i = 0; i<cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                Song song = new Song();
                // Indexes follow columns: 1 title, 2 album, 3 artist, 4 path, 5 _ID, 7
                // duration. Column 6 is not kept.
                String title = cursor.getString(1);
                String album = cursor.getString(2);
                String artist = cursor.getString(3);
                String data = cursor.getString(4);
                long songId = cursor.getLong(5);
                // Duration is read as an int and widened to long before it is stored.
                long duration = cursor.getInt(7);

                song.setId(songId);
                song.setTitle(title);
                song.setAlbum(album);
                song.setArtist(artist);
                song.setPath(data);
                song.setDuration(duration);

                songs.add(song);

            }
            cursor.close();
        }
        return songs;
    }

    /**
     * Two passes are appended in order: every row of the external audio table, then internal rows
     * flagged IS_MUSIC. External rows are dropped when the DURATION column is absent, the file is
     * missing on disk, or the path ends in .ogg, .wma, .mid or .midi; internal rows are dropped
     * only for .ogg or .wma.
     */
    public static ArrayList<Song> getAllSongs(Context context) {
        //retrieve song info
        ContentResolver musicResolver = context.getContentResolver();
        // A null external cursor returns an empty list at once, so the internal table is not read
        // either.
        Cursor musicCursor = musicResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

        if(musicCursor == null)
            return new ArrayList<>();

        ArrayList<Song> songList = new ArrayList<>();

        while (musicCursor.moveToNext()) {
            Song song = new Song();
            //get columns
            long thisId = musicCursor.getLong(musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media._ID));
            String thisTitle = musicCursor.getString(musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media.TITLE));
            String thisArtist = musicCursor.getString(musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media.ARTIST));
            String thisAlbum = musicCursor.getString(musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media.ALBUM));

            // getColumnIndex returns -1 for an absent column; with a null projection each row has
            // the same columns, so this drops either every external row or none.
            if(musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION) < 0)
                continue;

            long thisDuration = musicCursor.getLong(musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media.DURATION));
            String thisData = musicCursor.getString(musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.DATA));

            long albumId = musicCursor.getLong(musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.ALBUM_ID));

            String thisComposer = musicCursor.getString(musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.COMPOSER));
            String thisYear = musicCursor.getString(musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.YEAR));

            File songFile = new File(thisData);
            if(!songFile.exists())
                continue;

            // The extension test is done on a lower-cased copy, so ".OGG" is excluded as well.
            String lowerData = thisData.toLowerCase();
            if(lowerData.endsWith(".ogg") ||
                    lowerData.endsWith(".wma") || lowerData.endsWith(".mid")
                    ||  lowerData.endsWith(".midi")
            )
                continue;

            //add song to list
            song.setId(thisId);
            song.setTitle(thisTitle);
            song.setAlbum(thisAlbum);
            song.setArtist(thisArtist);
            song.setDuration(thisDuration);
            song.setPath(thisData);
            song.setAlbumId(albumId);
            song.setComposer(thisComposer);
            song.setYear(thisYear);

            songList.add(song);
        }

        musicCursor.close();

        //retrieve song info
        Uri uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
        // Internal-storage audio is filtered by IS_MUSIC, so only rows the provider marks as music
        // are added.
        musicCursor = musicResolver.query(uri, null,
                MediaStore.Audio.Media.IS_MUSIC + " != 0",
                null, null);


        // A null cursor at this point returns the external songs alone.
        if(musicCursor == null)
            return songList;

        while (musicCursor.moveToNext()) {
            Song song = new Song();
            //get columns
            long thisId = musicCursor.getLong(musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media._ID));
            String thisTitle = musicCursor.getString(musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media.TITLE));
            String thisArtist = musicCursor.getString(musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media.ARTIST));
            String thisAlbum = musicCursor.getString(musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media.ALBUM));

            long thisDuration = musicCursor.getLong(musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media.DURATION));
            String thisData = musicCursor.getString(musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.DATA));

            long albumId = musicCursor.getLong(musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.ALBUM_ID));

            String thisComposer = musicCursor.getString(musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.COMPOSER));
            String thisYear = musicCursor.getString(musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.YEAR));


            // This test is case-sensitive and has no file-exists check, unlike the external pass.
            if(thisData.endsWith(".ogg") ||
                    thisData.endsWith(".wma"))
                continue;

            //add song to list
            song.setId(thisId);
            song.setTitle(thisTitle);
            song.setAlbum(thisAlbum);
            song.setArtist(thisArtist);
            song.setDuration(thisDuration);
            song.setPath(thisData);
            song.setAlbumId(albumId);
            song.setComposer(thisComposer);
            song.setYear(thisYear);
            songList.add(song);
        }

        musicCursor.close();
        Log.d("SIZE", "SIZE: " + songList.size());

        return songList;
    }


    /**
     * Reuses the shared PlaybackState.playlistStore, creating it if it is null, so the returned
     * object is the one other code already holds.
     */
    public static PlaylistManager getPlaylists(Context context) {
        //retrieve playlist info
        ContentResolver musicResolver = context.getContentResolver();
        Uri playlistUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        Cursor pCursor = musicResolver.query(playlistUri, null, null,
                null, null);

        if (PlaybackState.playlistStore == null)
            PlaybackState.playlistStore = new PlaylistManager();

        PlaylistManager playlists = PlaybackState.playlistStore;
        // Clearing first means the store is rebuilt from scratch; playlists from an earlier call
        // never linger.
        playlists.clear();

        while (pCursor.moveToNext()) {
            Playlist playlist = new Playlist();
            //get columns
            long playlistId = pCursor.getLong(pCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Playlists._ID));
            String playlistName = pCursor.getString(pCursor.getColumnIndex
                    (MediaStore.Audio.Playlists.NAME));

            String playlistPath = pCursor.getString(pCursor.getColumnIndex
                    (MediaStore.Audio.Playlists.DATA));

            File f = new File(playlistPath);
            // A playlist whose backing file is gone is deleted from MediaStore and left out.
            if (!f.exists()) {
                deletePlaylist(playlistId);
                continue;
            }

            playlist.setPlaylistId(playlistId);
            playlist.setName(playlistName);
            playlist.setFilePath(playlistPath);
            // Each kept playlist runs a further member query through getPlaylistSongs, so N
            // playlists cost N extra queries.
            playlist.setTracks(getPlaylistSongs(playlistId));

            playlists.addPlaylist(playlist);


        }
        pCursor.close();
        return playlists;
    }

    public static void shareFile(String path){
        try
        {
            // A file:// uri may not leave the app from API 24 on: the file provider serves it.
            Uri fileUri = FileProvider.getUriForFile(MainActivity.instance, "com.dortalix.musicplayer.fileprovider", new File(path));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("audio/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // The read grant lets the receiving app open the content URI without needing storage
            // permission of its own.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if(MainActivity.instance!=null)
                MainActivity.instance.startActivity(Intent.createChooser(shareIntent, "Share Sound File"));
        }
        catch(Exception e){}
    }

}
