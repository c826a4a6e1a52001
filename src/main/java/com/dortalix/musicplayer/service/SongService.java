/*
 * Runs music playback as an Android foreground service and keeps the native player, the
 * notification, the media session and the legacy lock-screen client in step with one another.
 * onCreate captures the application context and the AudioManager, then starts the native audio
 * engine through MainActivity. It also registers the media button paths and starts a 500 ms timer.
 * Each timer tick reaches ProgressHandler on the main thread, which publishes progress, moves to
 * the next track at end of file and calls refreshSession. Other components drive the service
 * through the static instance and through the uiHandler and serviceHandler that setupHandlers puts
 * into PlaybackState, sharing static state such as currentPath, currentSong, playState and
 * mediaSession. From Android O, buildNotification builds a MediaStyle notification; before O,
 * showNotification builds custom RemoteViews; both promote the service to the foreground under one
 * id.
 */
package com.dortalix.musicplayer.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media.app.NotificationCompat.MediaStyle;
import androidx.media.session.MediaButtonReceiver;

import com.dortalix.musicplayer.ControlPanel;
import com.dortalix.musicplayer.MainActivity;
import com.dortalix.musicplayer.R;
import com.dortalix.musicplayer.controls.PlaybackControl;
import com.dortalix.musicplayer.library.MediaUtils;
import com.dortalix.musicplayer.library.PlaybackState;
import com.dortalix.musicplayer.library.Song;
import com.dortalix.musicplayer.receiver.NotificationBroadcast;
import com.dortalix.musicplayer.receiver.NotificationBroadcastO;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Works only as a started service: onBind returns null, so callers reach it through start intents,
 * the static instance and the handlers placed in PlaybackState.
 */
public class SongService extends Service implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Rebuilt by each buildNotification call and read when the delayed runnable posted there runs,
     * so the newest build before that moment is what gets shown.
     */
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Buttons for the O-and-later notification, rebuilt by buildNotification from the matching
     * PendingIntents below.
     */
    private NotificationCompat.Action playAction;
    private NotificationCompat.Action pauseAction;
    private NotificationCompat.Action previousAction;
    private NotificationCompat.Action nextAction;
    private NotificationCompat.Action fullAction;
    private NotificationCompat.Action closeAction;

    /**
     * Made once in onCreate from createActionIntent. All of them use request code 0, but the
     * actions differ, so each stays a separate PendingIntent and FLAG_UPDATE_CURRENT does not
     * merge them.
     */
    private PendingIntent playIntent;
    private PendingIntent pauseIntent;
    private PendingIntent previousIntent;
    private PendingIntent nextIntent;
    private PendingIntent fullIntent;
    private PendingIntent closeIntent;

    /**
     * Set by onAudioFocusChange on a permanent or transient loss and cleared on a gain.
     */
    boolean focusLost = false;
    /**
     * Captured in onCreate; createActionIntent, createMediaChannel and the playback calls made by
     * ProgressHandler read it, so they depend on onCreate having run.
     */
    static Context appContext;
    /**
     * Set in onCreate; registerMediaButton and onDestroy use it to register and unregister the
     * legacy remote control client.
     */
    static AudioManager audioManager;
    /**
     * True from Jelly Bean on, set in onCreate; when false, showNotification fills in only the
     * small content view.
     */
    private static boolean useBigLayout =false;
    private static boolean remoteControlEnabled = false;
    /**
     * True from Lollipop on; refreshSession and onStartCommand touch the MediaSessionCompat only
     * when it is set.
     */
    private static boolean sessionEnabled = false;

    /**
     * Path of the current song. onCreate sets it back to empty when PlaybackControl is not active,
     * which makes isAudioFile false so progress ticks do nothing until a handler picks a song.
     */
    static String currentPath = "";
    /**
     * 2 while playing, 1 when paused and 0 when stopped, matching the values the service handler
     * and session callbacks pass to MainActivity.OnPlayPause.
     */
    static int playState = 0;
    /**
     * Output sample rate and frames per buffer as strings from AudioManager properties; onCreate
     * falls back to 48000 and 1024 when they are missing and then parses them.
     */
    static String sampleRate = null;
    static String framesPerBuffer = null;

    /**
     * Registered in onCreate for ACTION_MEDIA_BUTTON at priority 1000 and unregistered in
     * onDestroy.
     */
    NotificationBroadcast receiver;
    String sessionTag = "SONGSERVICE";
    private boolean started = false;
    /**
     * Passed as the tag of each MediaSessionCompat that setupMediaSession builds.
     */
    String serviceName = "SongService";
    /**
     * Both notification paths use this id, so each startForeground call replaces the notification
     * already shown instead of adding another.
     */
    int notificationId = 1111;
    /**
     * Set in onCreate. Static helpers such as broadcastMetaChanged and updateMetadata call through
     * it, so they need a created service.
     */
    public static SongService instance;
    /**
     * Fires ProgressTimerTask every 500 ms after a 100 ms start delay; onDestroy cancels it.
     */
    private static Timer timer;

    /**
     * Handler for the main thread, made in onCreate; buildNotification posts its delayed
     * startForeground through it.
     */
    Handler handler;
    /**
     * A new thread is started for each onStartCommand and restartPlayback; each one runs
     * playerRunnable once and then ends.
     */
    Thread playbackThread;
    /**
     * Made in onCreate on the main thread, so messages sent from the timer thread are handled on
     * the main thread.
     */
    private static ProgressHandler progressHandler;
    /**
     * Pre-Lollipop lock-screen client. It is non-null only after registerMediaButton succeeds, and
     * updateMetadata returns early while it is null.
     */
    private static RemoteControlClient remoteClient;
    /**
     * Replaced by each setupMediaSession call, which releases the previous one first.
     */
    private static MediaSessionCompat mediaSession;
    private ComponentName mediaButtonReceiver;
    /**
     * Last state built by updatePlaybackState.
     */
    static PlaybackStateCompat playbackState;
    /**
     * Last bitmap handed to the legacy client; updateMetadata reloads it on every call.
     */
    static Bitmap artwork;
    /**
     * Set by onCreate, uiHandler and playerRunnable from the song at PlaybackState.currentIndex;
     * the metadata builders read it.
     */
    private static Song currentSong;

    /**
     * Latch for ProgressHandler. While the player keeps reporting end of file over the next 500 ms
     * ticks, it stops playNext from skipping more than one track. Only the branch that calls
     * playNext sets it.
     */
    static boolean endOfFileHandled = false;
    Runnable playerRunnable;


    /**
     * Builds a fresh session that starts PAUSED and offers only play/pause, releasing the one an
     * earlier call built. Any exception is discarded, which can leave mediaSession null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupMediaSession()
    {

        try {
            // Names NotificationBroadcast as the media button receiver component given to the
            // session.
            ComponentName component = new ComponentName(this.getPackageName(), NotificationBroadcast.class.getName());
            // Releasing the old session before replacing the static field leaves a single session
            // registered with the system.
            if (mediaSession != null)
                mediaSession.release();
            mediaSession = new MediaSessionCompat(this, serviceName, component, null);

            // Lets the session take transport controls and media button events, which reach the
            // callback set below.
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS | MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS);

            mediaSession.setPlaybackState(
                    new PlaybackStateCompat.Builder()
                            .setState(PlaybackStateCompat.STATE_PAUSED, 0, 0)
                            .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE)
                            .build()
            );


       // Empty metadata, so the new session shows nothing until updatePlaybackState or
       // onStartCommand supplies the song.
       mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                    .build());

            // Most overrides only defer to the base class. onPlay and onPause are the ones that
            // change playState and the native player.
            mediaSession.setCallback(new MediaSessionCompat.Callback() {
                                         @Override
                                         public void onSkipToQueueItem(long l) {
                                             super.onSkipToQueueItem(l);
                                         }

                                         @Override
                                         public void onStop() {
                                             super.onStop();
                                         }

                                         @Override
                                         public void onCommand(String command, Bundle extras, ResultReceiver cb) {
                                             super.onCommand(command, extras, cb);
                                         }

                                         @Override
                                         public void onCustomAction(String action, Bundle extras) {
                                             super.onCustomAction(action, extras);
                                         }

                                         @Override
                                         public void onSkipToNext() {

                                             super.onSkipToNext();
                                         }

                                         @Override
                                         public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                                             // Intents other than media-button ones, or ones
                                             // without a key event, go straight to the base class.
                                             String intentAction = mediaButtonEvent.getAction();
                                             if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
                                                 return super.onMediaButtonEvent(mediaButtonEvent);
                                             }
                                             KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                                             if (event == null) {
                                                 return super.onMediaButtonEvent(mediaButtonEvent);
                                             }
                                             int keycode = event.getKeyCode();
                                             int action = event.getAction();
                                             // A repeat count of 0 and ACTION_DOWN limit logging
                                             // to the first press, so holding a key or releasing
                                             // it logs nothing more.
                                             if (event.getRepeatCount() == 0 && action == KeyEvent.ACTION_DOWN) {
                                                 switch (keycode) {
                                                     case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                                         Log.d("MPS", "KEYCODE_MEDIA_PLAY_PAUSE");
                                                         break;
                                                     case KeyEvent.KEYCODE_MEDIA_PLAY:
                                                         Log.d("MPS", "KEYCODE_MEDIA_PLAY");
                                                         break;
                                                     case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                                         Log.d("MPS", "KEYCODE_MEDIA_PAUSE");
                                                         break;
                                                     default:
                                                         break;
                                                 }
                                             }
                                             // Every path ends in the base class, which turns play
                                             // and pause keys into onPlay or onPause below.
                                             return super.onMediaButtonEvent(mediaButtonEvent);
                                         }

                                         @Override
                                         public void onPlay() {
                                             // Play from the session: state 2 is recorded and
                                             // pushed to the native player.
                                             playState = 2;
                                             MainActivity.OnPlayPause(playState);
                                             super.onPlay();

                                         }


                                         @Override
                                         public void onPause() {
                                             // Pause from the session: state 1 is recorded and
                                             // pushed to the native player.
                                             playState = 1;
                                             MainActivity.OnPlayPause(playState);
                                             super.onPause();
                                         }

                                         @Override
                                         public void onPlayFromMediaId(String mediaId, Bundle extras) {
                                             super.onPlayFromMediaId(mediaId, extras);
                                         }

                                         @Override
                                         public void onPlayFromSearch(String query, Bundle extras) {
                                             super.onPlayFromSearch(query, extras);
                                         }

                                         @Override
                                         public void onSkipToPrevious() {
                                             super.onSkipToPrevious();
                                         }

                                         @Override
                                         public void onSeekTo(long pos) {
                                             super.onSeekTo(pos);
                                         }

                                         @Override
                                         public void onFastForward() {
                                             super.onFastForward();
                                         }

                                         @Override
                                         public void onRewind() {
                                             super.onRewind();
                                         }

                                     }
            );

            // An active session is the one the system sends media buttons to and shows as playing
            // media.
            mediaSession.setActive(true);

        } catch (Exception ex)
        {
        }
    }

    /**
     * Legacy pre-Lollipop media button setup. The first call creates and registers the
     * RemoteControlClient; later calls reuse the static client and only apply the transport flags
     * again. onDestroy nulls the client so the next onCreate registers a new one. Exceptions are
     * discarded.
     */
    @SuppressLint("NewApi")
    private void registerMediaButton() {

        mediaButtonReceiver = new ComponentName(
                this.getApplicationContext(), new NotificationBroadcast().getClassName());


        try
        {
            // Reusing an existing client keeps the AudioManager from holding two registrations for
            // the same service.
            if (remoteClient == null) {

                // Build the intent for the broadcast receiver
                audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
                Intent targetRemoteControlReceiver = new Intent(Intent.ACTION_MEDIA_BUTTON);
                targetRemoteControlReceiver.setComponent(mediaButtonReceiver);

                // Build the PendingIntent for the remote control client
                PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0,
                        targetRemoteControlReceiver, 0);
                // create and register the remote control client
                remoteClient = new RemoteControlClient(
                        mediaPendingIntent);
                audioManager.registerRemoteControlClient(remoteClient);

            }
            // Advertises previous, play, play/pause, pause, stop and next to the lock screen.
            remoteClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
                    | RemoteControlClient.FLAG_KEY_MEDIA_PLAY | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
                    | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_STOP
                    | RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
        } catch (Exception ex)
        {
        }

    }



    /**
     * Sends the metachanged broadcast with the song's id, artist, album, title and duration plus
     * the player's live playing flag and position. A null song or a null instance throws inside
     * the try, and then no broadcast goes out.
     */
    private static void broadcastMetaChanged(Song aSong) {

        try {
            Intent anIntent = new Intent("com.android.music.metachanged");
            anIntent.putExtra("playing", MainActivity.IsPlaying());
            anIntent.putExtra("id", aSong.getId());
            anIntent.putExtra("artist", aSong.getArtist());
            anIntent.putExtra("album", aSong.getAlbum());
            anIntent.putExtra("track", aSong.getTitle());
            anIntent.putExtra("duration", aSong.getDuration());
            anIntent.putExtra("position", MainActivity.GetPositionMs());
            instance.sendBroadcast(anIntent);
        }catch (Exception ex)
        {
        }
    }

    /**
     * Makes the channel that buildNotification posts to: low importance keeps it silent, it shows
     * no badge, and its content is visible on the lock screen. Creating the same channel id again
     * does not add a second channel, so calling this on every build is harmless.
     */
    private void createMediaChannel() {

            NotificationManager notificationManager=(NotificationManager)appContext.getSystemService(NOTIFICATION_SERVICE);

            NotificationChannel ch=new NotificationChannel("media_playback_channel",
                "Media playback",
                NotificationManager.IMPORTANCE_LOW);

            ch.setDescription("Media playback controls");
            ch.setShowBadge(false);
            ch.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notificationManager.createNotificationChannel(ch);
    }

    public static String getCurrentPath()
    {
        return currentPath;
    }

    /**
     * Decides by file suffix alone and is case-sensitive: "song.mp3" passes, but "SONG.MP3" and
     * the empty path do not. Callers use it as the gate for driving the native player and for
     * progress ticks.
     */
    static boolean isAudioFile()
    {
        if(currentPath.endsWith(".mp3")||currentPath.endsWith(".m4a")||currentPath.endsWith(".aac")||
                currentPath.endsWith(".wav")||currentPath.endsWith(".aiff")||currentPath.endsWith(".aif")||currentPath.endsWith(".mp4") ) {
            return true;
        }
        else
            return false;
    }

    /**
     * Pre-O notification. Custom small and big layouts get the title, album, art and a play or
     * pause button, and the result promotes the service to the foreground. It reads the song at
     * PlaybackState.currentIndex, so that index must be within the queue.
     */
    @SuppressLint("NewApi")
    private void showNotification() {


        // Build the notification
        String title = PlaybackState.queue.get(PlaybackState.currentIndex).getTitle();
        String album = PlaybackState.queue.get(PlaybackState.currentIndex).getAlbum();

        // Both layouts are inflated and wired, but the big one is attached only when useBigLayout
        // is set.
        RemoteViews notificationLayout = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_small);
        RemoteViews notificationLayoutBig = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_big);

        // The builder supplies only the icon and title; the content views assigned below take over
        // the visible layout.
        Notification notification = new Notification.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(title)
                .build();

        // Set up the custom notification views
        bindRemoteViewClicks(notificationLayout);
        // Both layouts get the same six click targets, even when the big one is not attached.
        bindRemoteViewClicks(notificationLayoutBig);

        notification.contentView = notificationLayout;
        if(useBigLayout)
            notification.bigContentView = notificationLayoutBig;

        try {
            // If loading the art throws, the stack trace is printed and the notification still
            // goes out with text and buttons.
            long id = PlaybackState.queue.get(PlaybackState.currentIndex).getAlbumId();
            Bitmap bm = MediaUtils.loadAlbumArt(getApplicationContext(), id);

            if (bm != null) {
                notification.contentView.setImageViewBitmap(R.id.image_album_art, bm);

                if (useBigLayout)
                    notification.bigContentView.setImageViewBitmap(R.id.image_album_art, bm);
            }
            else {
               // No stored art for the album falls back to the default thumbnail.
               notification.contentView.setImageViewResource(R.id.image_album_art,  R.drawable.thumb_default);
                if (useBigLayout)
                    notification.bigContentView.setImageViewResource(R.id.image_album_art,  R.drawable.thumb_default);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


       // While paused, pause is hidden and play is shown, and the reverse while playing.
       if (PlaybackState.isPaused) {
            notification.contentView.setViewVisibility(R.id.btn_pause, View.GONE);
            notification.contentView.setViewVisibility(R.id.btn_play, View.VISIBLE);
           if (useBigLayout) {
               notification.bigContentView.setViewVisibility(R.id.btn_pause, View.GONE);
               notification.bigContentView.setViewVisibility(R.id.btn_play, View.VISIBLE);
           }
        }
        else {
           notification.contentView.setViewVisibility(R.id.btn_pause, View.VISIBLE);
           notification.contentView.setViewVisibility(R.id.btn_play, View.GONE);
           if (useBigLayout) {
               notification.bigContentView.setViewVisibility(R.id.btn_pause, View.VISIBLE);
               notification.bigContentView.setViewVisibility(R.id.btn_play, View.GONE);
           }
        }

        notification.contentView.setTextViewText(R.id.txt_song_name, title);
        notification.contentView.setTextViewText(R.id.txt_band_info, album);
        if (useBigLayout) {
            notification.bigContentView.setTextViewText(R.id.txt_song_name, title);
            notification.bigContentView.setTextViewText(R.id.txt_band_info, album);
        }
        // prevent dismissing by user
        notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;


        // Promotes the service to the foreground, or replaces the notification when it is already
        // there, because the id is the same.
        startForeground(notificationId, notification);

    }

    /**
     * Pushes the current state out through refreshSession. For audio files it then marks playState
     * 2, tells the native player to play and asks the control panel to redraw. Any exception is
     * printed and playback setup stops there.
     */
    @SuppressLint("NewApi")
    private void startPlayback(String path, Song song) {
        try {
            refreshSession();
            if (isAudioFile()) {
                playState = 2;
                MainActivity.OnPlayPause(2);
                ControlPanel.instance.updatePlayState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the Timer's own thread and only posts an empty message; the work happens in
     * ProgressHandler on the main thread.
     */
    private class ProgressTimerTask extends TimerTask {

        @Override
        public void run() {
            progressHandler.sendEmptyMessage(0);

        }
    }

    /**
     * Handles each 500 ms tick. It reads position and duration from the native player and sends
     * [position, duration, percent] to the notification and player handlers. It then deals with
     * end of file and refreshes the session. Ticks do nothing while isAudioFile is false.
     */
    static class ProgressHandler extends Handler {

        private final WeakReference<SongService> serviceRef;

        ProgressHandler(SongService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            if (isAudioFile()) {

                int milliseconds = MainActivity.GetPositionMs();
                int duration = MainActivity.GetDurationMs();
                if (playState == 0)
                {
                    // A stopped player is reported at position 0, whatever offset the native side
                    // still returns.
                    milliseconds = 0;
                }

                // Percent of the track played: 45000 ms of 180000 ms gives 25.0, sent as 25. A
                // duration of 0 leaves it at 0 instead of dividing.
                double percent = 0;
                if (duration != 0)
                     percent = (double) milliseconds * 100.0 / duration;

                // Order the receivers expect: position in ms, duration in ms, then the whole
                // percent.
                Integer progress[] = {
                        milliseconds, duration, (int) (percent)
                };

                // Each send has its own try, so a missing notification handler does not block the
                // player handler update.
                try {
                    PlaybackState.notificationHandler.sendMessage(PlaybackState.notificationHandler.obtainMessage(0, progress));
                } catch (Exception ex) {
                }

                try {
                    PlaybackState.playerHandler.sendMessage(PlaybackState.playerHandler.obtainMessage(0, progress));
                } catch (Exception ex) {
                }
                // At end of file: repeat with shuffle plays a random track, and repeat alone seeks
                // to 0 and resumes. Without repeat, shuffle plays a random track; otherwise
                // playNext runs and sets the latch so later ticks at the same end do not skip
                // again.
                if (MainActivity.IsEndOfFile() && !endOfFileHandled) {
                    if (PlaybackControl.repeat) {
                        if (PlaybackControl.shuffle) {
                            PlaybackControl.playRandom(appContext);
                        }
                        else {
                            MainActivity.SeekPlayer(0.0);
                            PlaybackControl.resume(appContext);
                        }
                    } else
                        {
                            if (PlaybackControl.shuffle) {
                                PlaybackControl.playRandom(appContext);
                            } else {
                                PlaybackControl.playNext(appContext);
                                endOfFileHandled = true;
                            }
                        }
                }
                // Clears the flag once the new track is halfway through. With a 200000 ms track
                // that happens at 100000 ms. With duration 0 every tick passes this test. The tick
                // that called playNext keeps it: the track that ended there is past halfway too.
                else if(milliseconds >= duration / 2)
                    endOfFileHandled = false;

                // Runs on every audio tick, so session state, legacy metadata and the metachanged
                // broadcast are refreshed about twice a second.
                SongService.refreshSession();
            }
        }
    }

    /**
     * Updates the legacy lock-screen client when one exists. The status is playing if the player
     * plays, stopped at position 0, and paused otherwise. The first editor starts empty and sets
     * album, artist, title and art. Album art is reloaded on each call, with the default thumbnail
     * as fallback.
     */
    public static void updateMetadata()
    {
        if (remoteClient == null)
            return;
        int playStatus;

        if (MainActivity.IsPlaying()) {
            playStatus = RemoteControlClient.PLAYSTATE_PLAYING;
        }
        else if (MainActivity.GetPositionMs() == 0)
            playStatus = RemoteControlClient.PLAYSTATE_STOPPED;
        else
            playStatus = RemoteControlClient.PLAYSTATE_PAUSED;

        RemoteControlClient.MetadataEditor editor = remoteClient.editMetadata(true);
        editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, currentSong.getAlbum());
        editor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, currentSong.getArtist());
        editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, currentSong.getTitle());
        artwork = MediaUtils.loadAlbumArt(instance.getApplicationContext(), currentSong.getAlbumId());
        if (artwork == null)
            artwork = BitmapFactory.decodeResource(instance.getResources(),  R.drawable.thumb_default);
        editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, artwork);
        editor.apply();
        try {
            // Update the remote controls
            // false keeps the album, artist, title and artwork put above.
            RemoteControlClient.MetadataEditor metadataEditor = remoteClient.editMetadata(false);
            metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, currentSong.getTitle())
                    .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, currentSong.getArtist())
                    .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, currentSong.getAlbum())
                    .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, currentSong.getDuration())
                    .putLong(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER, PlaybackState.currentIndex)
                    .apply();
            // From Jelly Bean MR2 the position overload passes the current position and speed 1.0,
            // so the lock screen can advance its clock; older releases get the status alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                remoteClient.setPlaybackState(playStatus, MainActivity.GetPositionMs(), 1.0f);
            else
                remoteClient.setPlaybackState(playStatus);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Order of outputs: session state and metadata from Lollipop on, then the legacy client, then
     * the metachanged broadcast. Both the progress ticks and the command handlers call it.
     */
    public static void refreshSession()
    {
        if (sessionEnabled)
            updatePlaybackState();
        updateMetadata();
        broadcastMetaChanged(currentSong);
    }

    /**
     * Publishes state and metadata to the MediaSessionCompat. The state is derived the same way as
     * in updateMetadata: playing, else stopped at position 0, else paused. Speed comes from the
     * native player.
     */
    public static void updatePlaybackState() {

        int state;

        if (MainActivity.IsPlaying()) {
            state = PlaybackStateCompat.STATE_PLAYING;
        }
        else if (MainActivity.GetPositionMs() == 0)
            state = PlaybackStateCompat.STATE_STOPPED;
        else
            state = PlaybackStateCompat.STATE_PAUSED;

        float speed = MainActivity.GetSpeed();

        MediaMetadataCompat metaData = null;

        // Without a current song the session keeps whatever metadata it had before.
        if (currentSong != null) {
            metaData = new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentSong.getTitle())
                        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentSong.getArtist())
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, currentSong.getAlbum())
                        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, currentSong.getDuration())
                        .build();
        }

        // Six actions are advertised. The position is given as 0 at the current elapsedRealtime,
        // with the player's speed as the rate of advance.
        playbackState = new PlaybackStateCompat.Builder()
                .setActions(
                        PlaybackStateCompat.ACTION_PLAY_PAUSE
                                | PlaybackStateCompat.ACTION_PLAY
                                | PlaybackStateCompat.ACTION_PAUSE
                                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                                | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                )
                .setState(state, 0, speed, SystemClock.elapsedRealtime())
                .build();

        // set the metadata for the session
        if (metaData != null) {
            mediaSession.setMetadata(metaData);
        }


        // set the playback state for the session
        mediaSession.setPlaybackState(playbackState);
    }

    /**
     * Drops the foreground notification only while PlaybackControl is inactive, so an active
     * player keeps its notification.
     */
    public void stopForegroundIfIdle() {
        if (!PlaybackControl.active) {
            stopForeground(true);

        }
    }



    /**
     * Builds an explicit intent aimed at the receiver class: NotificationBroadcastO from O on,
     * NotificationBroadcast before O. The explicit component lets the broadcast reach a manifest
     * receiver on O and later, where implicit broadcasts to manifest receivers are limited.
     */
    public Intent createActionIntent(String action) {

        Intent actionIntent = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            actionIntent = new Intent(appContext, NotificationBroadcastO.class);
            actionIntent.setAction(action);
        }
        else
        {
            actionIntent = new Intent(appContext, NotificationBroadcast.class);
            actionIntent.setAction(action);
        }

        return actionIntent;
    }


    /**
     * Null means the service cannot be bound; it is used only through start commands and static
     * access.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }









    /**
     * Unlike stopForegroundIfIdle, this drops the foreground notification whatever the playback
     * state.
     */
    public void removeForeground()
    {
        stopForeground(true);
    }

    /**
     * Installs the two handlers other components message. new Handler(Callback) binds to the
     * calling thread's looper, and onCreate and onStartCommand both run on the main thread. Each
     * callback returns false.
     */
    public void setupHandlers()
    {

// handlerlisteners for main activity interface
        PlaybackState.uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                // Without a live activity there is no search text to filter by, so the message is
                // dropped.
                MainActivity activity = MainActivity.instance;

                if (activity == null) {
                    return false;
                }
                String text = activity.getSearchText();

                // The queue is read only after filterSongs runs, so any change that call makes to
                // the list is seen here.
                activity.filterSongs(text);
                ArrayList<Song> queue = PlaybackState.queue;


                // An empty or null queue ends handling before any song is touched.
                if (queue == null || queue.size() == 0)
                    return false;

                Song song = null;



                // An index past the end leaves song null and ends handling: with 5 songs, index 5
                // does nothing.
                if (PlaybackState.currentIndex < PlaybackState.queue.size())
                    song = PlaybackState.queue.get(PlaybackState.currentIndex);
                if (song == null)
                    return false;
                currentSong = song;

                currentPath = song.getPath();

                // Non-audio paths skip the existence check and OpenFile but still get a
                // notification and startPlayback.
                if (isAudioFile()) {
                    File fileCheck = new File(currentPath);
                    if (!fileCheck.exists())
                        return false;

                    MainActivity.OpenFile(currentPath);

                }


                // O and later use the MediaStyle notification; earlier releases use the custom
                // RemoteViews one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    SongService.instance.buildNotification();
                } else {
                    SongService.instance.showNotification();
                }

                try {

                    // startPlayback refreshes the session and starts audio. refreshAll runs only
                    // while the activity exists.
                    startPlayback(currentPath, song);

                    if (MainActivity.instance != null) {
                        MainActivity.refreshAll();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return false;
            }
        });

        // Reacts to status strings in msg.obj, compared case-insensitively with the now_resumed,
        // now_paused and now_stopped resources. A non-string or null obj throws inside the try,
        // which skips the notification rebuild; the log line still runs.
        PlaybackState.serviceHandler = new Handler(new Handler.Callback() {
            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            @Override
            public boolean handleMessage(Message msg) {
                String command;

                command = (String) msg.obj;


                try {
                    if (command.equalsIgnoreCase(getResources().getString(R.string.now_resumed))) {

                        PlaybackState.isPaused = false;

                        // setPlayState changes playState on a separate thread, so the
                        // refreshSession call just below may run before the change lands.
                        if (isAudioFile())
                            setPlayState(2);



                        SongService.refreshSession();
                        MainActivity.updateControls();
                    } else if (command.equalsIgnoreCase(getResources().getString(R.string.now_paused))) {
                        PlaybackState.isPaused = true;

                        if (isAudioFile()) {
                            playState = 1;
                            MainActivity.OnPlayPause(1);
                        }


                        SongService.refreshSession();
                        MainActivity.updateControls();

                    } else if (command.equalsIgnoreCase(getResources().getString(R.string.now_stopped))) {

                        // Stopped also sets isPaused, so showNotification shows the play button
                        // afterwards.
                        PlaybackState.isPaused = true;

                        if (isAudioFile()) {
                            playState = 0;
                            MainActivity.OnPlayPause(0);
                        }

                        SongService.refreshSession();
                        MainActivity.updateControls();

                    }



                    // Reached for any string command, even one matching no branch, so the
                    // notification is rebuilt each time.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        instance.buildNotification();
                    } else {
                        instance.showNotification();
                    }


                } catch (Exception ex) {}

                Log.d("TAG", "Command: " + command);


                return false;
            }
        });
    }

    /**
     * Prepares the job that onStartCommand and restartPlayback run on a background thread. It
     * loads all songs if the queue is empty and applies the activity's search filter. It then
     * takes the song at currentIndex and, while PlaybackControl is active, opens it and shows the
     * notification. Any exception, including an index past the end, is logged as a start error.
     */
    void initPlayerRunnable() {
        playerRunnable = new Runnable() {


            @Override
            public void run() {
                try {

                    // The queue is checked again after loading, since the device may have no
                    // songs.
                    if (PlaybackState.queue.size() <= 0)
                        PlaybackState.queue = MediaUtils.getAllSongs(getApplicationContext());

                    if (PlaybackState.queue.size() <= 0)
                        return;

                    String text = null;

                    MainActivity activity = MainActivity.instance;

                    if (activity != null)
                        text = activity.getSearchText();

                    if (text == null)
                        text = "";

                    if (activity != null)
                        activity.filterSongs(text);

                    Song song = PlaybackState.queue.get(PlaybackState.currentIndex);
                    if (song == null)
                        return;
                    currentSong = song;

                    currentPath = song.getPath();


                    // While playback is inactive, the song and path are recorded but nothing is
                    // opened or shown.
                    if (PlaybackControl.active) {

                        File fileCheck = new File(currentPath);
                        if (!fileCheck.exists()) {
                            Log.e("FxMusicPlayer", PlaybackState.currentIndex + " SongNumber");
                            Log.e("FxMusicPlayer", SongService.currentPath + " File not Found!!!!");
                            return;
                        }
                            MainActivity.OpenFile(currentPath);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            SongService.instance.buildNotification();
                        } else {
                            SongService.instance.showNotification();
                        }


                    }
                } catch (Exception ex)
                {
                    Log.d("FxMusicPlayer", "Command Start Error");
                }
            }
        };
    }

    /**
     * Pauses on a permanent or transient loss and records it. A gain only clears the flag and does
     * not resume. Ducking losses match no branch, so playback continues at full volume.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {


        if (focusChange ==AudioManager.AUDIOFOCUS_LOSS) {
            PlaybackControl.pause(appContext);
            focusLost = true;
        }
        else if (focusChange ==AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            PlaybackControl.pause(appContext);
            focusLost = true;
        } else if (focusChange ==AudioManager.AUDIOFOCUS_GAIN) {
            focusLost = false;
        }


    }

    @Override
    public void onCreate() {

        super.onCreate();

        handler = new Handler();
        // Set first, because static helpers called later in this method reach the service through
        // instance.
        instance = this;
        progressHandler = new ProgressHandler(this);


        appContext = getApplicationContext();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        final IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);

        receiver  = new NotificationBroadcast();

        // Priority 1000 puts this receiver ahead of lower-priority receivers for ordered media
        // button broadcasts.
        filter.setPriority(1000);

        registerReceiver(receiver, filter);

        Intent previousIntentBuild = createActionIntent("com.dortalix.musicplayer.previous");
        Intent closeIntentBuild = createActionIntent("com.dortalix.musicplayer.close");
        Intent pauseIntentBuild = createActionIntent("com.dortalix.musicplayer.pause");
        Intent nextIntentBuild = createActionIntent("com.dortalix.musicplayer.next");
        Intent playIntentBuild = createActionIntent("com.dortalix.musicplayer.play");
        Intent fullIntentBuild = createActionIntent("com.dortalix.musicplayer.fullscreen");

        // These PendingIntents back the O-and-later notification actions built in
        // buildNotification.
        previousIntent = PendingIntent.getBroadcast(appContext, 0, previousIntentBuild, PendingIntent.FLAG_UPDATE_CURRENT);
        closeIntent = PendingIntent.getBroadcast(appContext, 0, closeIntentBuild, PendingIntent.FLAG_UPDATE_CURRENT);
        pauseIntent = PendingIntent.getBroadcast(appContext, 0, pauseIntentBuild, PendingIntent.FLAG_UPDATE_CURRENT);
        nextIntent = PendingIntent.getBroadcast(appContext, 0, nextIntentBuild, PendingIntent.FLAG_UPDATE_CURRENT);
        playIntent = PendingIntent.getBroadcast(appContext, 0, playIntentBuild, PendingIntent.FLAG_UPDATE_CURRENT);
        fullIntent = PendingIntent.getBroadcast(appContext, 0, fullIntentBuild,  PendingIntent.FLAG_UPDATE_CURRENT);


        // The output sample rate and buffer size properties exist only from Jelly Bean MR1 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            sampleRate = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
            framesPerBuffer = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);


        }


        if (sampleRate == null)
            sampleRate = "48000";

        if (framesPerBuffer == null)
            framesPerBuffer = "1024";

        // The buffer size is capped at 1024 frames: a reported 1920 becomes 1024, while 240 stays
        // 240.
        int bufsize = Integer.parseInt(framesPerBuffer);
        int rate = Integer.parseInt(sampleRate);

        if (bufsize > 1024)
            bufsize = 1024;


        // Release checks that pick the notification layout, the legacy client path and the session
        // path for the rest of the service's life.
        useBigLayout = MediaUtils.isJellyBeanOrLater();
        remoteControlEnabled = MediaUtils.isIceCreamSandwichToLollipop();
        sessionEnabled = MediaUtils.isLollipopOrLater();

        timer = new Timer();
        // The timer starts before the early returns below, so ticks run even when there are no
        // songs.
        timer.scheduleAtFixedRate(new ProgressTimerTask(), 100L, 500L);

        if (PlaybackState.queue == null || PlaybackState.queue.size() <= 0)
            PlaybackState.queue = MediaUtils.getAllSongs(getApplicationContext());

        // With no songs, onCreate returns here, before StartAudio, media button registration, the
        // session and the handlers are set up.
        if (PlaybackState.queue.size() <= 0)
            return;

        String text = null;

        MainActivity activity = MainActivity.instance;

        if (activity != null)
            text = activity.getSearchText();

        if (text == null)
            text = "";

        if (activity != null)
            activity.filterSongs(text);

        // An index past the end of the filtered queue also returns early.
        if (PlaybackState.currentIndex >= PlaybackState.queue.size())
            return;

        Song song = PlaybackState.queue.get(PlaybackState.currentIndex);

        if (song == null)
            return;
        currentSong = song;
        currentPath = song.getPath();


        // Starts the native engine with the parsed rate and capped buffer, for example 48000 Hz
        // and 1024 frames.
        MainActivity.StartAudio(rate, bufsize);

        //for Media Buttons
        registerMediaButton();

        // startPlayback below pushes its state to this session, which must exist by then.
        if (sessionEnabled)
            setupMediaSession();

        // An active player reopens the current song and resumes. Otherwise the path is cleared so
        // progress ticks stay idle.
        if (PlaybackControl.active) {

                MainActivity.OpenFile(currentPath);
                startPlayback(currentPath, song);

        }
        else
        {
            currentPath = "";
        }

        // The runnable and handlers must exist before onStartCommand and the other components use
        // them.
        initPlayerRunnable();
        setupHandlers();
        refreshSession();
    }





    @Override
    public void onDestroy() {
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception ex) {
            }
        }
        // The notification stays if PlaybackControl is still active.
        stopForegroundIfIdle();
        // Releases the native audio engine that onCreate started.
        MainActivity.Cleanup();
        // The progress ticks, the session and the legacy client end with the service; onCreate
        // makes them again.
        timer.cancel();
        if (mediaSession != null)
            mediaSession.release();
        if (remoteClient != null)
            audioManager.unregisterRemoteControlClient(remoteClient);
        remoteClient = null;

        super.onDestroy();

    }

    /**
     * Each start runs playerRunnable on a new thread and installs the handlers if onCreate
     * returned before doing so. From Lollipop on it rebuilds the session and sets its state and
     * metadata. Before Lollipop it returns START_STICKY straight away.
     */
    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
            playbackThread = new Thread(playerRunnable);
            playbackThread.start();

        if (PlaybackState.uiHandler == null)
            setupHandlers();

        // Every start command builds a new MediaSessionCompat and replaces (and releases) the
        // static one.
        sessionEnabled = MediaUtils.isLollipopOrLater();

        if (sessionEnabled) {
            setupMediaSession();
        }
        else
            return START_STICKY;



        MediaMetadataCompat metaData = null;

        if (currentSong != null) {
            metaData = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentSong.getTitle())
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentSong.getArtist())
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, currentSong.getAlbum())
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, currentSong.getDuration())
                    .build();
        }

        // This toggles on the state reported by the new session. After a successful
        // setupMediaSession that state is PAUSED, which leads to the PLAYING branch at speed 1.
        if (mediaSession.getController().getPlaybackState() != null && mediaSession.getController().getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
            mediaSession.setPlaybackState(
                    new PlaybackStateCompat.Builder()
                            .setState(PlaybackStateCompat.STATE_PAUSED, 0, 0)
                            .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE)
                            .build()
            );
        } else {
            mediaSession.setPlaybackState(
                    new PlaybackStateCompat.Builder()
                            .setState(PlaybackStateCompat.STATE_PLAYING, 0, 1)
                            .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE)
                            .build()
            );
        }

        if (metaData != null) {
            // Add the metadata to the media session
            mediaSession.setMetadata(metaData);
        }
        // From Lollipop on, the base class result is returned.
        return super.onStartCommand(intent, flags, startId);

    }

    /**
     * Closing the app's task pauses the native player, drops the notification if idle and stops
     * the service, which leads to onDestroy.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        MainActivity.OnPlayPause(1);


        stopForegroundIfIdle();
        this.stopSelf();
    }


    /**
     * MediaStyle notification for O and later. It takes the song at currentIndex, loads its art or
     * the default, makes sure both channels exist and adds previous, play or pause, next,
     * fullscreen and close actions. It starts the service if it is not running, then posts
     * startForeground 50 ms later. mediaSession must exist for its token.
     */
    @SuppressLint("NewApi")
    public void buildNotification() {
        playAction = new NotificationCompat.Action.Builder(R.drawable.ic_notification_play,"Play", playIntent).build();
        pauseAction = new NotificationCompat.Action.Builder(R.drawable.ic_notification_pause,"Pause",pauseIntent).build();
        previousAction = new NotificationCompat.Action.Builder(R.drawable.ic_notification_previous,"Previous",previousIntent).build();
        nextAction = new NotificationCompat.Action.Builder(R.drawable.ic_notification_next,"Next",nextIntent).build();
        fullAction = new NotificationCompat.Action.Builder(R.drawable.ic_notification_full,"Full",fullIntent).build();
        closeAction = new NotificationCompat.Action.Builder(R.drawable.ic_notification_close,"Close",closeIntent).build();


        // Every caller checks for O before calling this method. NotificationChannel is built here
        // without such a check. Posts go to the visible channel that createMediaChannel makes.
        NotificationChannel notificationChannel = new NotificationChannel("com.dortalix.musicplayer", "My Music Service", NotificationManager.IMPORTANCE_NONE);
        notificationChannel.setLightColor(Color.BLUE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Song song = PlaybackState.queue.get(PlaybackState.currentIndex);
        String title = song.getTitle();
        String album = song.getAlbum();
        String artist = song.getArtist();

        Bitmap bm = null;

        // An album id of 0 skips the art lookup and goes straight to the default art.
        if (song.getAlbumId() != 0) {
            bm = MediaUtils.loadAlbumArt(appContext, song.getAlbumId());
        }

        if (bm == null)
            bm = MediaUtils.loadDefaultArt(appContext);



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(notificationChannel);
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createMediaChannel();


        notificationBuilder = new NotificationCompat.Builder(appContext,"media_playback_channel");



        // Linking the session token lets the system media controls act on this session. Cancel
        // sends ACTION_STOP through MediaButtonReceiver.
        notificationBuilder.setStyle(new MediaStyle()
                .setMediaSession(mediaSession.getSessionToken())
                .setShowCancelButton(true)
                .setCancelButtonIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(appContext, PlaybackStateCompat.ACTION_STOP)));

        notificationBuilder.setColor(ContextCompat.getColor(appContext, R.color.browser_actions_bg_grey));
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_small);
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        notificationBuilder.setOngoing(true);
        // Tapping the notification body fires the play broadcast rather than opening an activity.
        notificationBuilder.setContentIntent(playIntent);
        notificationBuilder.setContentTitle(title);
        // Shown as "Artist - Album", for example "Band - Record".
        notificationBuilder.setContentText(artist + " - " + album);
        notificationBuilder.addAction(previousAction);
        notificationBuilder.setLargeIcon(bm);
        // Dismissing the notification also sends ACTION_STOP through the media button path.
        notificationBuilder.setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(instance, PlaybackStateCompat.ACTION_STOP));

        // Shows pause while PlaybackControl.active is true and play otherwise. It does not read
        // PlaybackState.isPaused the way showNotification does.
        if (PlaybackControl.active)
            notificationBuilder.addAction(pauseAction);
        else
            notificationBuilder.addAction(playAction);

        // Five actions in all, in the order previous, play or pause, next, fullscreen, close.
        notificationBuilder.addAction(nextAction);
        notificationBuilder.addAction(fullAction);
        notificationBuilder.addAction(closeAction);

        Intent serviceIntent = new Intent(this, SongService.class);

        // On O and later, startForegroundService obliges the service to call startForeground
        // within a few seconds. The delayed post below is what meets that. A running service is
        // not started again: its start command would run the player and this method once more.
        if (!MediaUtils.isServiceRunning(SongService.class.getName(), appContext)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                appContext.startForegroundService(serviceIntent);
            } else {
                    startService(serviceIntent);
            }
        }

        if (handler == null)
            handler = new Handler();

        try {
            // The runnable builds from notificationBuilder when it runs, not at post time, and any
            // exception from build or startForeground is discarded.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {


                    try {
                        Notification notification = notificationBuilder.build();
                        startForeground(notificationId, notification);
                    } catch(Exception ex)
                    {
                    }




                }
            }, 50L);
        } catch (Exception ex)
        {
        }
        }



    /**
     * Records the state and informs the native player on a new thread, so the caller continues
     * without waiting; playState changes only once that thread runs.
     */
    void setPlayState (int state)
    {
        new Thread(new Runnable() {
            public void run() {
                playState = state;
                MainActivity.OnPlayPause(state);
            }
        }).start();
    }

    /**
     * Wires the six RemoteViews buttons to broadcasts. Unlike createActionIntent, these intents
     * carry only an action string and no component. They share request code 0 but differ by
     * action, so each button keeps its own PendingIntent.
     */
    public void bindRemoteViewClicks(RemoteViews view) {

        Intent previousIntentBuild = new Intent("com.dortalix.musicplayer.previous");
        Intent closeIntentBuild = new Intent("com.dortalix.musicplayer.close");
        Intent pauseIntentBuild = new Intent("com.dortalix.musicplayer.pause");
        Intent nextIntentBuild = new Intent("com.dortalix.musicplayer.next");
        Intent playIntentBuild = new Intent("com.dortalix.musicplayer.play");
        Intent fullIntentBuild = new Intent("com.dortalix.musicplayer.fullscreen");

        PendingIntent previousIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, previousIntentBuild, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent closeIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, closeIntentBuild, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pauseIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, pauseIntentBuild, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent nextIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, nextIntentBuild, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent playIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, playIntentBuild, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent fullIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, fullIntentBuild, PendingIntent.FLAG_UPDATE_CURRENT);

        view.setOnClickPendingIntent(R.id.btn_previous, previousIntent);
        view.setOnClickPendingIntent(R.id.btnClose, closeIntent);
        view.setOnClickPendingIntent(R.id.btn_pause, pauseIntent);
        view.setOnClickPendingIntent(R.id.btn_next, nextIntent);
        view.setOnClickPendingIntent(R.id.btn_play, playIntent);
        view.setOnClickPendingIntent(R.id.btn_fullscreen, fullIntent);


    }

    /**
     * Builds a fresh playerRunnable and runs it once on a new thread. Earlier playback threads are
     * not stopped or joined.
     */
    public void restartPlayback()
    {
        initPlayerRunnable();

        playbackThread = new Thread(playerRunnable);
        playbackThread.start();


    }



}
