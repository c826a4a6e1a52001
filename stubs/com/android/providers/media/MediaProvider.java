/*
 * Stand-in for Android's media provider (authority "media"), which Robolectric lacks: a small
 * SQLite-backed ContentProvider with the audio, playlist and playlist-member tables the app reads
 * and writes, the members' "move" update, and a scanner that indexes a folder of audio files the
 * way the device's media scanner would (title from the file name, album from the folder, duration
 * from a WAV header). The start launcher and the tests register it; the app's manifest does not,
 * since a device has its own.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import com.dortalix.musicplayer.engine.AudioEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaProvider extends ContentProvider {
    public static final String AUTHORITY = "media";

    private static final String MEMBERS_VIEW = "(SELECT m._id AS _id, m.playlist_id AS playlist_id,"
            + " m.audio_id AS audio_id, m.play_order AS play_order, a.title AS title, a.album AS album,"
            + " a.artist AS artist, a._data AS _data, a.duration AS duration, a.is_music AS is_music,"
            + " a.album_id AS album_id, a.year AS year FROM members m JOIN audio a ON a._id = m.audio_id)";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media-provider.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT NOT NULL,"
                        + " title TEXT, artist TEXT, album TEXT, album_id INTEGER DEFAULT 0, composer TEXT,"
                        + " year INTEGER, duration INTEGER DEFAULT 0, _data TEXT, is_music INTEGER DEFAULT 1)");
                db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, _data TEXT)");
                db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER,"
                        + " audio_id INTEGER, play_order INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** What a uri names: its table, and the conditions its path adds, with their arguments. */
    private static final class Target {
        String table;
        String where = "";
        final List<String> args = new ArrayList<String>();
        long playlistId = -1;
        int memberPosition = -1;

        void require(String condition, Object value) {
            where = where.isEmpty() ? condition : where + " AND " + condition;
            args.add(String.valueOf(value));
        }

        String selection(String selection) {
            if (selection == null || selection.isEmpty()) {
                return where.isEmpty() ? null : where;
            }
            return where.isEmpty() ? selection : where + " AND (" + selection + ")";
        }

        String[] arguments(String[] selectionArgs) {
            List<String> all = new ArrayList<String>(args);
            if (selectionArgs != null) {
                all.addAll(Arrays.asList(selectionArgs));
            }
            return all.toArray(new String[0]);
        }
    }

    private static Target target(Uri uri) {
        List<String> segments = uri.getPathSegments();
        Target target = new Target();
        if (segments.size() < 3 || !"audio".equals(segments.get(1))) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        String volume = segments.get(0);
        String kind = segments.get(2);
        if ("media".equals(kind)) {
            target.table = "audio";
            target.require("volume = ?", volume);
            if (segments.size() > 3) {
                target.require("_id = ?", Long.parseLong(segments.get(3)));
            }
        } else if ("playlists".equals(kind)) {
            target.table = "playlists";
            if (segments.size() > 3) {
                target.playlistId = Long.parseLong(segments.get(3));
                target.require("_id = ?", target.playlistId);
            }
            if (segments.size() > 4 && "members".equals(segments.get(4))) {
                target = membersOf(target.playlistId);
                if (segments.size() > 5) {
                    target.memberPosition = Integer.parseInt(segments.get(5));
                }
            }
        } else {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return target;
    }

    private static Target membersOf(long playlistId) {
        Target target = new Target();
        target.table = "members";
        target.playlistId = playlistId;
        target.require("playlist_id = ?", playlistId);
        return target;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target target = target(uri);
        String table = "members".equals(target.table) ? MEMBERS_VIEW : target.table;
        Cursor cursor = helper.getReadableDatabase().query(table, projection, target.selection(selection),
                target.arguments(selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target target = target(uri);
        ContentValues row = new ContentValues(values);
        if ("audio".equals(target.table)) {
            row.put("volume", uri.getPathSegments().get(0));
        } else if ("members".equals(target.table)) {
            row.put("playlist_id", target.playlistId);
        }
        long id = helper.getWritableDatabase().insert(target.table, null, row);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target target = target(uri);
        if (target.memberPosition >= 0 && "true".equals(uri.getQueryParameter("move"))) {
            return moveMember(target.playlistId, target.memberPosition,
                    values.getAsInteger(MediaStore.Audio.Playlists.Members.PLAY_ORDER));
        }
        int rows = helper.getWritableDatabase().update(target.table, values, target.selection(selection),
                target.arguments(selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    /** Moves the member at position from (in play order) to position to, renumbering them all. */
    private int moveMember(long playlistId, int from, Integer to) {
        SQLiteDatabase db = helper.getWritableDatabase();
        List<Long> ids = new ArrayList<Long>();
        try (Cursor cursor = db.query("members", new String[]{"_id"}, "playlist_id = ?",
                new String[]{String.valueOf(playlistId)}, null, null, "play_order, _id")) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        if (to == null || from >= ids.size() || to < 0 || to >= ids.size()) {
            return 0;
        }
        ids.add(to, ids.remove(from));
        for (int order = 0; order < ids.size(); order++) {
            ContentValues values = new ContentValues();
            values.put("play_order", order);
            db.update("members", values, "_id = ?", new String[]{String.valueOf(ids.get(order))});
        }
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target target = target(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        if ("playlists".equals(target.table)) {
            // a playlist's members go with it
            try (Cursor cursor = db.query("playlists", new String[]{"_id"}, target.selection(selection),
                    target.arguments(selectionArgs), null, null, null)) {
                while (cursor.moveToNext()) {
                    db.delete("members", "playlist_id = ?", new String[]{cursor.getString(0)});
                }
            }
        }
        int rows = db.delete(target.table, target.selection(selection), target.arguments(selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        // This stub returns null for every uri, whereas the platform's media provider returns a
        // MIME type such as vnd.android.cursor.dir/audio for audio uris.
        return null;
    }

    /**
     * Indexes the audio files under folder into the external volume, as the device's scanner
     * would; files already indexed are left. Returns how many were added.
     */
    public static int scanFolder(ContentResolver resolver, File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return 0;
        }
        Arrays.sort(files);
        int added = 0;
        for (File file : files) {
            if (file.isDirectory()) {
                added += scanFolder(resolver, file);
                continue;
            }
            String name = file.getName();
            String lower = name.toLowerCase(Locale.ROOT);
            if (!(lower.endsWith(".wav") || lower.endsWith(".mp3") || lower.endsWith(".m4a") || lower.endsWith(".aac"))) {
                continue;
            }
            try (Cursor known = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"},
                    MediaStore.Audio.Media.DATA + " = ?", new String[]{file.getAbsolutePath()}, null)) {
                if (known != null && known.getCount() > 0) {
                    continue;
                }
            }
            ContentValues values = new ContentValues();
            // The title is the file name up to its last dot, the artist is always
            // MediaStore.UNKNOWN_STRING and the album is the enclosing folder's name. The
            // platform's scanner takes these from tags embedded in the file instead.
            values.put(MediaStore.Audio.Media.TITLE, name.substring(0, name.lastIndexOf('.')));
            values.put(MediaStore.Audio.Media.ARTIST, MediaStore.UNKNOWN_STRING);
            values.put(MediaStore.Audio.Media.ALBUM, folder.getName());
            values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Audio.Media.DURATION, AudioEngine.readWavDurationMs(file.getAbsolutePath()));
            values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
            if (resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values) != null) {
                added++;
            }
        }
        return added;
    }
}
