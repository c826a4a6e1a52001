/*
 * Turns media-button key events and the app's own notification actions into PlaybackControl calls.
 * For media buttons, only key-down events act, and play/pause or a headset hook press toggles
 * according to PlaybackState.isPaused. The close action calls MainActivity.OnPlayPause(1), then
 * drops the foreground state of a running SongService instance or, if no instance exists, stops
 * the service. The fullscreen action brings MainActivity back to the front.
 */
package com.dortalix.musicplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.dortalix.musicplayer.MainActivity;
import com.dortalix.musicplayer.controls.PlaybackControl;
import com.dortalix.musicplayer.library.PlaybackState;
import com.dortalix.musicplayer.service.SongService;

public class NotificationBroadcast extends BroadcastReceiver {

    public String getClassName() {
        return getClass().getName();
    }

    /**
     * Returns without doing anything when no MainActivity instance exists. Otherwise it first asks
     * system dialogs such as the notification shade to close; a failure there is ignored, so the
     * activity is still started.
     */
    public void bringAppToFront(){
        if(MainActivity.instance==null)
            return;
        try {
            Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            MainActivity.instance.sendBroadcast(it);
        } catch (Exception e) {
        }

        Intent notificationIntent = new Intent(MainActivity.instance, MainActivity.class);
        // REORDER_TO_FRONT moves an existing MainActivity in the task to the top instead of
        // creating a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        MainActivity.instance.startActivity(notificationIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent keyEvent = (KeyEvent) intent
                    .getExtras().get(Intent.EXTRA_KEY_EVENT);
            // One press delivers both a down and an up event; acting only on ACTION_DOWN keeps a
            // single press from firing twice.
            if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
                return;
            switch (keyEvent.getKeyCode()) {
                // A headset hook press falls through to the same toggle as play/pause.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (!PlaybackState.isPaused) {
                        PlaybackControl.pause(context);
                    } else {
                        PlaybackControl.resume(context);
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    PlaybackControl.stop(context);
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    Log.d("TAG", "TAG: KEYCODE_MEDIA_NEXT");
                    PlaybackControl.playNext(context);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    Log.d("TAG", "TAG: KEYCODE_MEDIA_PREVIOUS");
                    PlaybackControl.playPrevious(context);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    PlaybackControl.resume(context);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    PlaybackControl.pause(context);
                    break;
            }

        } else if (intent.getAction().equals("com.dortalix.musicplayer.play")) {
            PlaybackControl.resume(context);
        } else if (intent.getAction().equals("com.dortalix.musicplayer.pause")) {
            PlaybackControl.pause(context);
        } else if (intent.getAction().equals("com.dortalix.musicplayer.next")) {
            PlaybackControl.playNext(context);
        } else if (intent.getAction().equals("com.dortalix.musicplayer.close")) {
            MainActivity.OnPlayPause(1);

            // A live service instance is kept but leaves the foreground; only when no instance
            // exists is the service stopped.
            if (SongService.instance != null)
                SongService.instance.removeForeground();
            else
                context.stopService(new Intent(context, SongService.class));

        } else if (intent.getAction().equals("com.dortalix.musicplayer.previous")) {
            PlaybackControl.playPrevious(context);
        } else if (intent.getAction().equals("com.dortalix.musicplayer.fullscreen")) {
            bringAppToFront();
        }
    }
}
