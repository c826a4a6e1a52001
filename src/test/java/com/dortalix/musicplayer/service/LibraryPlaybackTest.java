/*
 * Exercises MainActivity, SongService and AudioPlayerActivity end to end under Robolectric over a
 * library of three indexed songs. It covers browsing tabs, search, the storage permission,
 * playback controls from the app, the notification and the media session, queue movement, random
 * play, service re-creation, the full-screen player and duration formatting. setUp gives every
 * test a fresh device with the three songs and a started MainActivity, and tearDown stops the
 * progress timer afterwards. Time moves mainly by idling the main looper, with real waits only
 * where another thread is involved. The live media session and its callback are reached through
 * private fields read by reflection.
 */
package com.dortalix.musicplayer.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortalix.musicplayer.AppTestSupport;
import com.dortalix.musicplayer.AudioPlayerActivity;
import com.dortalix.musicplayer.MainActivity;
import com.dortalix.musicplayer.R;
import com.dortalix.musicplayer.adapter.DisplayMode;
import com.dortalix.musicplayer.controls.PlaybackControl;
import com.dortalix.musicplayer.engine.AudioEngine;
import com.dortalix.musicplayer.library.MediaUtils;
import com.dortalix.musicplayer.library.PlaybackState;
import com.dortalix.musicplayer.library.Song;
import com.dortalix.musicplayer.receiver.NotificationBroadcastO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryPlaybackTest {

    MainActivity activity;
    ListView list;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshDevice();
        AppTestSupport.addThreeSongs();
        activity = AppTestSupport.startMain().get();
        list = activity.findViewById(R.id.media_list);
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so a progress timer started by one test
        // does not keep running into the next.
        AppTestSupport.stopProgressTimer();
    }

    List<String> rowTitles() {
        return AppTestSupport.rowTitles(list);
    }

    void tab(int index) throws Exception {
        AppTestSupport.tab(activity, index);
    }

    void tapRow(int position) throws Exception {
        // The listener gets only the position; the null view and id 0 are not needed to select a
        // row.
        list.performItemClick(null, position, 0);
        AppTestSupport.settle();
    }

    void search(String text) throws Exception {
        AppTestSupport.search(activity, text);
    }

    void advance(int millis) throws Exception {
        // idleFor moves the paused main looper's clock forward and runs every task due in that
        // span, so playback time passes without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the player thread that resume uses. */
    void waitUntilPlaying(boolean playing) throws Exception {
        // Comparing with == also lets callers wait for playback to stop, with false.
        AppTestSupport.settleUntil(() -> AudioEngine.isPlaying() == playing);
    }

    String path(String title) {
        return AppTestSupport.songPath(title);
    }

    static MediaSessionCompat session() throws Exception {
        // get(null) works only because mediaSession is a static field. The result is null when no
        // session has been made.
        Field field = SongService.class.getDeclaredField("mediaSession");
        field.setAccessible(true);
        return (MediaSessionCompat) field.get(null);
    }

    @Test
    public void browsesSongsAlbumsArtistsFoldersAndRefreshes() throws Exception {
        // addThreeSongs puts three songs in the library.
        assertEquals(3, rowTitles().size());

        // Tab indexes as used here: 0 songs, 1 albums, 2 artists, 3 playlists, 4 folders. The
        // albums tab lists two albums, and opening the first, "First", lists its two songs.
        tab(1);
        assertEquals(2, rowTitles().size());
        assertEquals("First", rowTitles().get(0));
        tapRow(0);
        assertEquals("[Alpha Song, Beta Tune]", rowTitles().toString());

        tab(2);
        assertEquals("[Ann, Bob]", rowTitles().toString());
        tapRow(1);
        assertEquals("[Gamma Song]", rowTitles().toString());

        // the folders tab shows the list
        tab(4);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("[Gamma Song]", rowTitles().toString());

        // refresh shows the selected tab's rows, reloaded
        tab(1);
        tapRow(0);
        // Delta Song brings a third album, Third. Refresh on the albums tab, after album First was
        // opened, goes back to the album list, now three rows instead of two.
        AppTestSupport.addSong("Delta Song", "Cid", "Third", 2000);
        activity.findViewById(R.id.refresh).performClick();
        AppTestSupport.settle();
        assertEquals("[First, Second, Third]", rowTitles().toString());
        tab(0);
        assertEquals(4, rowTitles().size());
        // Switching to DIRECTORY mode keeps all four songs.
        activity.applyDisplayMode(DisplayMode.DIRECTORY);
        assertEquals(4, rowTitles().size());
    }

    /** Text measured as on a device, so rows have their real height. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theListAndEveryControlBelowItFitTheScreen() throws Exception {
        // All three rows are laid out as children, so none is off screen.
        assertEquals(3, list.getChildCount());
        assertEquals(list.getWidth(), activity.findViewById(R.id.preset_spinner).getWidth());
        ScrollView scroll = activity.findViewById(R.id.controls_scroll);
        for (int id : new int[]{R.id.main_prev, R.id.preset_spinner, R.id.render_button, R.id.control_panel,
                R.id.control_panel_s, R.id.social_buttons, R.id.promo}) {
            View control = activity.findViewById(id);
            AppTestSupport.scrollToControl(activity, control);
            Rect shown = new Rect();
            assertTrue(control.getGlobalVisibleRect(shown));
            // Each control must show its full height after scrolling to it, or the scroll view's
            // whole height when taller: a 900 px control in a 600 px scroll view shows 600.
            assertEquals(Math.min(control.getHeight(), scroll.getHeight()), shown.height());
        }
    }

    @Test
    public void grantingTheStoragePermissionListsTheSongs() throws Exception {
        AppTestSupport.addSong("Delta Song", "Cid", "Third", 2000);
        // MainActivity asked for READ_EXTERNAL_STORAGE when it started. Delta Song, added after
        // that, appears only once the grant result makes the list reload, going from 3 rows to 4.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(activity).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        AppTestSupport.settle();
        assertEquals(4, rowTitles().size());
    }

    @Test
    public void searchKeepsTheSongsWhoseTitleHoldsEveryWord() throws Exception {
        // Matching ignores case and needs every word in the title. "alpha tune" matches nothing
        // because no single title holds both words, and an empty search brings back all three.
        search("gamma SONG");
        assertEquals("[Gamma Song]", rowTitles().toString());
        search("alpha tune");
        assertEquals(0, rowTitles().size());
        search("");
        assertEquals(3, rowTitles().size());
    }

    @Test
    public void tappingASongPlaysItWithNotificationAndSession() throws Exception {
        // Row 1 on the songs tab is Beta Tune, which the fixture gives a duration of 3000 ms.
        tapRow(1);
        assertEquals(path("Beta Tune"), AudioEngine.getPath());
        assertTrue(AudioEngine.isPlaying());
        advance(1000);
        // The check uses >= because the position may pass 1000 ms within the idled span.
        assertTrue(MainActivity.GetPositionMs() >= 1000);
        assertEquals(3000, MainActivity.GetDurationMs());

        Notification notification = shadowOf(SongService.instance).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("Beta Tune", notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification text is "artist - album".
        assertEquals("Ann - First", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(5, notification.actions.length);
        // Of the five actions, index 1 is Pause while playing.
        assertEquals("Pause", notification.actions[1].title.toString());
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // Any importance above NONE means the channel is not blocked, so the notification can be
        // shown.
        assertTrue(manager.getNotificationChannel(notification.getChannelId()).getImportance() > NotificationManager.IMPORTANCE_NONE);
        // the running service is not started again, which would run the player and this once more
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());

        SongService.refreshSession();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, SongService.playbackState.getState());
    }

    @Test
    public void pauseResumeStopFromTheAppTheNotificationAndTheMediaSession() throws Exception {
        tapRow(0);
        // Pausing stops the engine, sets PlaybackState.isPaused and enables the play button, which
        // resume needs.
        activity.findViewById(R.id.main_pause).performClick();
        AppTestSupport.settle();
        assertFalse(AudioEngine.isPlaying());
        assertTrue(PlaybackState.isPaused);
        assertTrue(activity.findViewById(R.id.main_play).isEnabled());

        activity.findViewById(R.id.main_play).performClick();
        waitUntilPlaying(true);

        advance(500);
        activity.findViewById(R.id.main_stop).performClick();
        AppTestSupport.settle();
        assertFalse(AudioEngine.isPlaying());
        // Stop resets the position to 0, unlike pause.
        assertEquals(0, MainActivity.GetPositionMs());

        // the notification's pause action goes to the receiver, which pauses
        tapRow(0);
        Notification notification = shadowOf(SongService.instance).getLastForegroundNotification();
        // getSavedIntent returns the Intent wrapped in the action's PendingIntent, and its action
        // string is what the receiver acts on.
        Intent pause = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
        assertEquals("com.dortalix.musicplayer.pause", pause.getAction());
        // The receiver is called directly with that intent instead of through a broadcast.
        new NotificationBroadcastO().onReceive(activity, pause);
        AppTestSupport.settle();
        assertFalse(AudioEngine.isPlaying());

        // a media button: from API 27 on the platform's session turns it into onPlay and onPause
        sessionCallback().onPlay();
        assertTrue(AudioEngine.isPlaying());
        sessionCallback().onPause();
        assertFalse(AudioEngine.isPlaying());
    }

    static boolean released(MediaSessionCompat session) throws Exception {
        // Reads the mDestroyed flag of the session's internal implementation. Field.getBoolean
        // throws unless that implementation is MediaSessionImplApi21 or a subclass of it.
        Field field = MediaSessionCompat.class.getDeclaredField("mImpl");
        field.setAccessible(true);
        Object impl = field.get(session);
        Field destroyed = Class.forName(MediaSessionCompat.class.getName() + "$MediaSessionImplApi21")
                .getDeclaredField("mDestroyed");
        destroyed.setAccessible(true);
        return destroyed.getBoolean(impl);
    }

    static MediaSessionCompat.Callback sessionCallback() throws Exception {
        Field field = MediaSessionCompat.class.getDeclaredField("mImpl");
        field.setAccessible(true);
        Object impl = field.get(session());
        // setAccessible is still needed because getMethod can return a method of a non-public
        // implementation class, which invoke would otherwise refuse.
        Method getCallback = impl.getClass().getMethod("getCallback");
        getCallback.setAccessible(true);
        return (MediaSessionCompat.Callback) getCallback.invoke(impl);
    }

    @Test
    public void nextPreviousAndEndOfFile() throws Exception {
        // the queue stays the songs listed when one was chosen, while album and playlist rows show
        tapRow(0);
        tab(1);
        activity.findViewById(R.id.main_next).performClick();
        AppTestSupport.settle();
        assertEquals(path("Beta Tune"), AudioEngine.getPath());
        tab(3);
        activity.findViewById(R.id.main_prev).performClick();
        AppTestSupport.settle();
        assertEquals(path("Alpha Song"), AudioEngine.getPath());

        // at the end the next song starts, once
        advance(3000);
        AppTestSupport.settleUntil(() -> path("Beta Tune").equals(AudioEngine.getPath()));
        Thread.sleep(1200);
        AppTestSupport.settle();
        assertEquals(path("Beta Tune"), AudioEngine.getPath());
        assertTrue(AudioEngine.isPlaying());

        // with repeat, the same song starts again
        PlaybackControl.toggleRepeat(activity);
        advance(3000);
        AppTestSupport.settleUntil(() -> MainActivity.GetPositionMs() < 3000 && AudioEngine.isPlaying());
        assertEquals(path("Beta Tune"), AudioEngine.getPath());
    }

    @Test
    public void randomPlayReachesTheWholeOfALongQueue() throws Exception {
        // Random play runs 300 times over a 300-song queue. More than 150 distinct indexes fails
        // any scheme limited to half the queue or less.
        ArrayList<Song> queue = new ArrayList<>();
        for (int i = 0; i < 300; i++) {
            queue.add(new Song());
        }
        PlaybackState.queue = queue;
        Set<Integer> picked = new HashSet<>();
        for (int i = 0; i < 300; i++) {
            PlaybackControl.playRandom(activity);
            picked.add(PlaybackState.currentIndex);
            Thread.sleep(1);
        }
        assertTrue(picked.size() > 150);
    }

    @Test
    public void theServiceReleasesItsSessionAndPlaysOnWhenMadeAgain() throws Exception {
        tapRow(0);
        MediaSessionCompat first = session();
        // A start command with a null intent and start id 2 releases the first session, and a new
        // one is then in the static field.
        SongService.instance.onStartCommand(null, 0, 2);
        assertTrue(released(first));
        MediaSessionCompat second = session();
        SongService.instance.onDestroy();
        assertTrue(released(second));

        // made again in a new process, which has no session yet
        Field field = SongService.class.getDeclaredField("mediaSession");
        field.setAccessible(true);
        field.set(null, null);
        Robolectric.buildService(SongService.class).create();
        AppTestSupport.settle();
        assertEquals(path("Alpha Song"), AudioEngine.getPath());
        assertTrue(AudioEngine.isPlaying());
    }

    @Test
    public void fullScreenPlayerShowsTheSongAndSeeks() throws Exception {
        // Row 2 is Gamma Song, by Bob on album Second from 2001, which the player shows as title,
        // "artist - album" and year.
        tapRow(2);
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class).setup().get();
        AppTestSupport.settle();
        assertEquals("Gamma Song", ((TextView) player.findViewById(R.id.tvtitle)).getText().toString());
        assertEquals("Bob - Second", ((TextView) player.findViewById(R.id.tvartist)).getText().toString());
        assertEquals("2001", ((TextView) player.findViewById(R.id.tvalbum)).getText().toString());
        assertNotNull(((android.widget.ImageView) player.findViewById(R.id.albumcover_portrait)).getDrawable());

        advance(1000);
        // After 1000 ms the elapsed label reads "00:01" and the duration "00:03".
        AppTestSupport.settleUntil(() -> ((TextView) player.findViewById(R.id.tvelapsedtime)).getText().toString().equals("00:01"));
        assertEquals("00:03", ((TextView) player.findViewById(R.id.tvduration)).getText().toString());

        View bar = player.findViewById(R.id.progressBar);
        // The bar is laid out 400 px wide, so a touch at x = 100 is 100/400 = 25 % of 3000 ms,
        // giving a seek to 750 ms.
        bar.layout(0, 0, 400, 20);
        bar.performClick();
        long now = SystemClock.uptimeMillis();
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0);
        bar.dispatchTouchEvent(touch);
        assertEquals(750, MainActivity.GetPositionMs());

        // crossed names: btnprev pauses, btnnext resumes
        player.findViewById(R.id.btnprev).performClick();
        AppTestSupport.settle();
        assertFalse(AudioEngine.isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.btnnext).getVisibility());
        player.findViewById(R.id.btnnext).performClick();
        waitUntilPlaying(true);

        player.findViewById(R.id.btnshuffle).performClick();
        assertTrue(PlaybackControl.shuffle);
        player.findViewById(R.id.btnpause).performClick();
        AppTestSupport.settle();
        // Whatever song the queue's current index holds after btnpause must be the one the engine
        // has loaded.
        Song playing = PlaybackState.queue.get(PlaybackState.currentIndex);
        assertEquals(playing.getPath(), AudioEngine.getPath());
    }

    @Test
    public void formatsDurations() {
        // 65000 ms is 1 min 5 s, "01:05". 3725000 ms is 3725 s, or 1 h 2 min 5 s, "1:02:05", with
        // hours shown only when present and not padded.
        assertEquals("01:05", MediaUtils.formatDuration(65000));
        assertEquals("1:02:05", MediaUtils.formatDuration(3725000));
    }
}
