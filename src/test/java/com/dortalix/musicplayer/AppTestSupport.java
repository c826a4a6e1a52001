package com.dortalix.musicplayer;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.dortalix.musicplayer.controls.PlaybackControl;
import com.dortalix.musicplayer.engine.AudioEngine;
import com.dortalix.musicplayer.library.PlaybackState;
import com.dortalix.musicplayer.service.SongService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the device gives the app, for the tests and the start launcher: the media provider with
 * songs made from WAV files, the service started the way the system starts it, and a main looper
 * that runs until the app's background work has landed.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clears the process-wide state a previous test left, and registers the media provider. */
    public static void freshDevice() {
        stopProgressTimer();
        PlaybackState.uiHandler = null;
        PlaybackState.serviceHandler = null;
        PlaybackState.notificationHandler = null;
        PlaybackState.playerHandler = null;
        PlaybackState.songs = new ArrayList<>();
        PlaybackState.queue = new ArrayList<>();
        PlaybackState.playlistStore = new PlaylistManager();
        PlaybackState.currentIndex = 0;
        PlaybackState.isPaused = true;
        PlaybackControl.active = false;
        PlaybackControl.repeat = false;
        PlaybackControl.shuffle = false;
        MainActivity.instance = null;
        BillingManager.instance = null;
        SongService.instance = null;
        AudioPlayerActivity.instance = null;
        AudioPlayerActivity.uiHandler = null;
        PlaylistActivity.instance = null;
        AudioEngine.cleanup();
        Robolectric.setupContentProvider(MediaProvider.class, MediaProvider.AUTHORITY);
    }

    /** A WAV file of silence: 8 kHz, 16-bit mono. */
    public static File writeWav(File dir, String name, int millis) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        int rate = 8000;
        int dataSize = rate * 2 * millis / 1000;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + dataSize));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(dataSize));
            out.write(new byte[dataSize]);
        }
        return file;
    }

    public static File musicDir() {
        return new File(context().getExternalFilesDir(null), "Music");
    }

    /** A song in the media store, from a WAV file it writes. */
    public static long addSong(String title, String artist, String album, int millis) throws IOException {
        File file = writeWav(new File(musicDir(), album), title + ".wav", millis);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.YEAR, 2001);
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.DURATION, millis);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        Uri uri = context().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return Long.parseLong(uri.getLastPathSegment());
    }

    /** Three songs: two on one album by one artist, one on another album by another. */
    public static void addThreeSongs() throws IOException {
        addSong("Alpha Song", "Ann", "First", 3000);
        addSong("Beta Tune", "Ann", "First", 3000);
        addSong("Gamma Song", "Bob", "Second", 3000);
    }

    /** Starts MainActivity over the media store, and the service it asks for. */
    public static ActivityController<MainActivity> startMain() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        startRequestedService();
        settle();
        return controller;
    }

    /** The file of one of the three songs. */
    public static String songPath(String title) {
        return new File(new File(musicDir(), title.startsWith("Gamma") ? "Second" : "First"), title + ".wav")
                .getAbsolutePath();
    }

    /** The titles the list's rows show. */
    public static List<String> rowTitles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.media_title)).getText().toString());
        }
        return titles;
    }

    /** The user taps a sort tab of the main screen. */
    public static void tab(Activity activity, int index) throws InterruptedException {
        ((ViewGroup) activity.findViewById(R.id.sort_tabs)).getChildAt(index).performClick();
        settle();
    }

    /** The user types into the main screen's search box. */
    public static void search(Activity activity, String text) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.search_text)).setText(text);
        settle();
    }

    /**
     * The user scrolls the controls below the list until the control's top shows, as far as the
     * scrolling area goes; returns that top in the scrolled content.
     */
    public static int scrollToControl(Activity activity, View control) throws InterruptedException {
        ScrollView scroll = activity.findViewById(R.id.controls_scroll);
        Rect inContent = new Rect(0, 0, control.getWidth(), control.getHeight());
        scroll.offsetDescendantRectToMyCoords(control, inContent);
        scroll.scrollTo(0, inContent.top);
        settle();
        return inContent.top;
    }

    /** Creates the service the app asked the system to start, as the system would. */
    public static ServiceController<SongService> startRequestedService() {
        Intent intent = shadowOf((android.app.Application) context()).getNextStartedService();
        ServiceController<SongService> controller = Robolectric.buildService(SongService.class, intent).create();
        markServiceRunning();
        controller.startCommand(0, 1);
        return controller;
    }

    /** The activity manager reports the service as running. */
    public static void markServiceRunning() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new android.content.ComponentName(context(), SongService.class);
        ActivityManager manager = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(Collections.singletonList(info));
    }

    /** Runs the main looper until the condition holds, letting background threads work. */
    public static void settleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }

    /** Runs the main looper for a while, letting background threads work. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The service's progress timer outlives the service; a new test starts without it. */
    public static void stopProgressTimer() {
        try {
            Field field = SongService.class.getDeclaredField("timer");
            field.setAccessible(true);
            Timer timer = (Timer) field.get(null);
            if (timer != null) {
                timer.cancel();
            }
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
