/*
 * Holds the player's global playback flags and moves the shared queue position in PlaybackState
 * for next, previous and random play. Each skip method changes currentIndex and then posts an
 * empty message to PlaybackState.uiHandler, so the handler acts on the new index; the index
 * changes only while the SongService is running and that handler is set. Pause, resume and stop
 * only flip the active flag and post a localized status text to PlaybackState.serviceHandler.
 */
package com.dortalix.musicplayer.controls;

import android.content.Context;
import android.util.Log;

import com.dortalix.musicplayer.MainActivity;
import com.dortalix.musicplayer.R;
import com.dortalix.musicplayer.library.MediaUtils;
import com.dortalix.musicplayer.library.PlaybackState;
import com.dortalix.musicplayer.service.SongService;

import java.util.Random;

public class PlaybackControl {

    /**
     * Set true by resume and by every skip method, even when the skip does nothing; set false by
     * pause and stop.
     */
    public static boolean active = false;
    public static boolean repeat = false;
    public static boolean shuffle = false;

    public static void playNext(Context context) {
        active = true;
        boolean running = MediaUtils.isServiceRunning(SongService.class.getName(), context);


        if (running && (PlaybackState.uiHandler != null)) {
            if (PlaybackState.queue.size() > 0) {
                // Advances one step, wrapping from the last entry back to the first: with three
                // songs, index 2 becomes 0. An empty queue leaves the index alone but still clears
                // isPaused below.
                if (PlaybackState.currentIndex < PlaybackState.queue.size() - 1) {
                    PlaybackState.currentIndex++;
                    PlaybackState.uiHandler.sendMessage(PlaybackState.uiHandler.obtainMessage());
                } else {
                    PlaybackState.currentIndex = 0;
                    PlaybackState.uiHandler.sendMessage(PlaybackState.uiHandler.obtainMessage());
                }
            }

            PlaybackState.isPaused = false;
        }
    }

    public static void pause(Context context){
        active = false;
        showMessage(context.getResources().getString(R.string.now_paused));
    }

    public static void resume(Context context){
        active = true;
        showMessage(context.getResources().getString(R.string.now_resumed));
    }

    public static void playPrevious(Context context) {
        active = true;

        // Restart the current song if it has played for a few seconds
        if (MainActivity.IsPlaying() && (MainActivity.GetPositionMs() >= 3000)) {
            MainActivity.SeekPlayer(0);
            return;
        }
        boolean running = MediaUtils.isServiceRunning(SongService.class.getName(), context);
        // Past the restart check, the same service and handler guard as playNext applies;
        // returning here still leaves active set to true.
        if (!running || PlaybackState.uiHandler == null) {
            return;
        }
        if (PlaybackState.queue.size() > 0) {
            // Steps back, wrapping from the first entry to the last: with three songs, index 0
            // becomes 2.
            if (PlaybackState.currentIndex > 0) {
                PlaybackState.currentIndex--;
                PlaybackState.uiHandler.sendMessage(PlaybackState.uiHandler.obtainMessage());
            } else {
                PlaybackState.currentIndex = PlaybackState.queue.size() - 1;
                PlaybackState.uiHandler.sendMessage(PlaybackState.uiHandler.obtainMessage());
            }
        }
        PlaybackState.isPaused = false;
    }

    /**
     * Each call inverts the flag and returns the new value, so two calls restore the starting
     * state; the context is not used.
     */
    public static boolean toggleRepeat(Context context){
        repeat = !repeat;
        return repeat;
    }

    private static void showMessage(String message) {
        try {
            // Posts what 0 with the text as its obj; any exception, such as the one from a null
            // serviceHandler, is swallowed below.
            PlaybackState.serviceHandler.sendMessage(PlaybackState.serviceHandler.obtainMessage(0, message));
        } catch (Exception e) {
            // The message is dropped if the handler is not available
        }
    }

    public static boolean toggleShuffle(Context context){
        shuffle = !shuffle;
        return shuffle;
    }

    public static void playRandom(Context context) {
        active = true;
        int currentSize = PlaybackState.queue.size();
        int currentIndex = PlaybackState.currentIndex;
        Random r = new Random();
        r.setSeed(System.currentTimeMillis());
        int randomIndex = currentSize > 0 ? r.nextInt(currentSize) : 0;

        // Try a few times to avoid picking the current song again
        if(currentSize >= 4){
            int i = 1;
            // Re-draws at most nine times, reseeding with the current time multiplied by the
            // attempt number, so the current song can still come back; queues of three or fewer
            // skip the retries.
            while (randomIndex == currentIndex && i < 10){
                r.setSeed(System.currentTimeMillis() * i);
                randomIndex = r.nextInt(currentSize);
                i++;
            }
        }


        Log.v("RandomSong", String.valueOf(randomIndex));

        boolean running = MediaUtils.isServiceRunning(SongService.class.getName(), context);
        if (running && (PlaybackState.uiHandler != null)) {
            if (PlaybackState.queue.size() > 0) {
                // The queue size is read again here, and the index is applied only if it still
                // fits.
                if (randomIndex < PlaybackState.queue.size()) {
                    PlaybackState.currentIndex=randomIndex;
                    PlaybackState.uiHandler.sendMessage(PlaybackState.uiHandler.obtainMessage());
                }
            }

            PlaybackState.isPaused=false;
        }
    }

    public static void stop(Context context){
        active = false;
        showMessage(context.getResources().getString(R.string.now_stopped));
    }
}
