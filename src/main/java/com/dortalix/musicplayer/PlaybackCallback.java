package com.dortalix.musicplayer;

/**
 * Receives play, pause and seek events from the playback controls.
 */
public interface PlaybackCallback {
    void onPlay();
    void onPause();
    void onSeek(float rateTime);
}
