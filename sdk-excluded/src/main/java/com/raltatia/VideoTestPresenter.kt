/*
 * Relays video player events to a result processor, storing the latest test data there before
 * notifying the processor's listener. It tears down the player and its thread once playback fails
 * or completes.
 */
package com.raltatia

import android.os.HandlerThread

internal class VideoTestPresenter(
    internal val videoPlayerSourceFactory: VideoPlayerSourceFactory,
    private val videoTestResultProcessor: VideoTestResultProcessor
) : VideoTestListener {

    internal var player: VideoPlayer<*>? = null
    internal var playerThread: HandlerThread? = null

    /**
     * Detaching the listener first stops further callbacks from the old player, and quitting the
     * thread ends its looper.
     */
    private fun releasePlayer() {
        player?.let {
            it.videoTestListener = null
        }
        player = null
        playerThread?.quit()
        playerThread = null
    }

    /**
     * On error the processor's listener is not told; the player is only released.
     */
    override fun onPlayerError(error: Exception) {
        releasePlayer()
    }

    override fun onVideoPrepared() {
        videoTestResultProcessor.listener?.onVideoPrepared(videoTestResultProcessor.videoTestData)
    }

    override fun onVideoTestDataUpdated(videoTestData: VideoTestData) {
        videoTestResultProcessor.videoTestData = videoTestData
        videoTestResultProcessor.listener?.onVideoTestDataUpdated(videoTestData)
    }

    override fun onVideoStarted() {}

    override fun onVideoPaused() {}

    override fun onVideoResumed() {}

    override fun onVideoStopped() {}

    /**
     * The listener is told before the player is released.
     */
    override fun onVideoComplete(videoTestData: VideoTestData) {
        videoTestResultProcessor.videoTestData = videoTestData
        videoTestResultProcessor.listener?.onVideoComplete(videoTestData)
        this.releasePlayer()
    }
}
