/*
 * Runs one video playback test as a task and blocks the calling thread until the player reports
 * completion, interruption or an error, or until 1.5 times the configured timeout passes. start
 * picks a video with a draw seeded by the task id. It plays that video through the app's player
 * when running in the foreground and one is held, and otherwise builds a headless ExoPlayer on a
 * shared handler thread. Player events arrive through the listener callbacks, which record the
 * latest data and a success flag and release the latch. After the wait, a success is reported to
 * the listener and its URL and host are saved; otherwise onError runs.
 */
package com.raltatia

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import com.raltatia.sdk.common.jobs.JobType
import com.raltatia.sdk.data.video.ExoPlayerVideoPlayerSource
import com.raltatia.sdk.domain.video.ResourceType
import java.io.IOException
import java.util.Random
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException

internal class VideoTestJob(
  private val videoResourceFetcher: VideoResourceFetcher,
  private val sharedJobDataRepository: SharedJobDataRepository,
  private val videoTestResultProcessor: VideoTestResultProcessor,
  private val headlessVideoPlayer: VideoTestPresenter,
  private val crashReporter: CrashReporter,
  jobIdFactory: JobIdFactory
) : BaseTask(jobIdFactory), VideoTestResultProcessor.Listener {

  override val taskType = JobType.NEW_VIDEO.name

  /**
   * A single-count latch: the first of onTestComplete, onTestInterrupted or onError releases
   * start, and later countDowns have no effect.
   */
  private val completionLatch = CountDownLatch(1)
  private var latestResult: VideoTestData? = null
  private var status: String? = "unknown"
  /**
   * Only onTestComplete sets this to true; interruption, error and stop clear it.
   */
  private val successFlag = AtomicBoolean(false)

  override fun onTestComplete(videoTestData: VideoTestData) {
    val message = "[$taskNameOrDefault:$taskId] Complete - $videoTestData"
    successFlag.set(true)
    latestResult = videoTestData
    completionLatch.countDown()
  }

  /**
   * Intermediate data replaces latestResult without releasing the latch or setting success, so a
   * timeout with only intermediate data still ends as a failure.
   */
  override fun onNewResultData(videoTestData: VideoTestData) {
    val message = "[$taskNameOrDefault:$taskId] New video result data received - $videoTestData"
    latestResult = videoTestData
  }

  override fun onTestInterrupted(videoTestData: VideoTestData) {
    val message = "[$taskNameOrDefault:$taskId] Test interrupted - $videoTestData"
    successFlag.set(false)
    latestResult = videoTestData
    completionLatch.countDown()
  }

  override fun onError(taskId: Long, taskName: String) {
    val message = "[$taskName:$taskId] error"
    successFlag.set(false)
    listener?.onTaskError(taskType = taskType, status = status)
    super.onError(taskId, taskName)
    completionLatch.countDown()
  }

  @Throws(IOException::class, InterruptedException::class, JSONException::class)
  override fun start(taskId: Long, taskName: String, dataEndpoint: String, isForeground: Boolean) {
    super.start(taskId, taskName, dataEndpoint, isForeground)
    videoTestResultProcessor.listener = this
    val videoConfig = taskConfig.measurementConfig.videoConfig
    // 1-offset to avoid 0
    val testProbability = Random(taskId).nextInt(100) + 1
    val probabilityMessage = "testProbability is $testProbability"
    val videoConfigItem =
        videoResourceFetcher.selectVideoConfig(testProbability, videoConfig)
    val itemMessage = "videoConfigItem: $videoConfigItem"
    val resourceType = videoResourceFetcher.getResourceType(videoConfigItem)
    // A local file is resolved through urlBuilder, and any other type uses the item's url
    // directly; types that are neither LOCAL_FILE nor REMOTE are also sent to the crash reporter.
    val videoUri = if (resourceType == ResourceType.LOCAL_FILE) {
      videoResourceFetcher.urlBuilder.resolve(videoConfigItem)
    } else {
      if (resourceType != ResourceType.REMOTE) {
        videoResourceFetcher.crashReporter.report("Try to get unknown video routine resource - $videoConfigItem")
      }
      videoConfigItem.url
    }
    val videoResource = VideoResource(
        uri = videoUri,
        testTimeOutMs = videoConfig.testTimeoutMs,
      resourceType = resourceType
    )
    val serviceLocator = Logging.serviceLocator
    // The app player is used only when the job runs in the foreground and a player is held; the
    // result processor becomes its listener, so its events reach this job's callbacks.
    if (this.isForeground && serviceLocator.getVideoPlayerHolder().get() != null) {
      val sourceMessage = "[$taskName:$taskId] Get events from app player"
      serviceLocator.getVideoPlayerHolder().get()?.apply {
        setListener(videoTestResultProcessor)
        load(videoResource)
      }
    } else {
      val sourceMessage = "[$taskName:$taskId] Get events from headless player"
      // The headless path needs a Looper on the current thread, so one is prepared if the thread
      // lacks it.
      val looper = Looper.myLooper() ?: run {
        Looper.prepare()
        Looper.myLooper()
      }
      if (looper == null) {
        val msg = "[$taskName:$taskId] Prepared looper is null"
        crashReporter.report(msg)
        onError(taskId, taskName)
        return
      }
      // The handler thread is created once and stored on the presenter, so later tests reuse the
      // same thread.
      val playerThread = headlessVideoPlayer.playerThread ?: HandlerThread(
        "headless-player-thread").apply {
        start()
        headlessVideoPlayer.playerThread = this
      }

      val sourceFactory = headlessVideoPlayer.videoPlayerSourceFactory
      val player = ExoPlayerVideoPlayerSource(
          sourceFactory.context,
          sourceFactory.deviceSdk,
          sourceFactory.dataSourceFactory,
          Handler(playerThread.looper),
          sourceFactory.dateTimeRepository,
          sourceFactory.executor
      )
      player.listener = headlessVideoPlayer
      player.videoResource = videoResource
      // The event log is cleared first, so this run's log begins with the start marker and records
      // the initialisation markers around prepare.
      player.eventLog.clear()
      player.logEvent("NEW VIDEO TEST START")
      player.initialisationStartTime = SystemClock.elapsedRealtime()
      player.logEvent("START_INITIALISATION")
      player.prepare(videoResource)
      player.logEvent("END_INITIALISATION")
      headlessVideoPlayer.player = player
      player.listener = headlessVideoPlayer

      headlessVideoPlayer.player?.play()
    }
    // Wait till the video test completes or times out
    completionLatch.await((videoConfig.testTimeoutMs * 1.5).toLong(), TimeUnit.MILLISECONDS)
    val finishMessage = "[$taskName:$taskId] finish job"
    // Reached once the latch is released or the wait times out (for testTimeoutMs of 20000, after
    // at most 30000 ms); listeners are then detached so later player events no longer reach this
    // job.
    super.finish(taskId, taskName)
    videoTestResultProcessor.listener = null
    serviceLocator.getVideoPlayerHolder().get()?.setListener(null)
    val videoTestData = latestResult
    // Success needs both data and a completion callback, so an interrupted test that produced data
    // still goes to onError.
    if (videoTestData != null && successFlag.get()) {
      // Only timing, local IP, events, URL, host and playback position come from the test data;
      // the other fields are filled with -1, -1.0, false or empty strings.
      val result = VideoTestRun.VideoTestResult(
          id,
          this.taskId,
          taskNameOrDefault,
          JobType.NEW_VIDEO.name,
          this.dataEndpoint,
          videoTestData.startTime,
          videoTestData.endTime,
          videoTestData.duration,
          -1L,
          -1L,
          -1L,
          -1L,
          videoTestData.localIp,
          "",
          videoTestData.events.toJson(),
          "",
          "",
          -1L,
          false,
          "",
          false,
          videoTestData.videoUrl,
          videoTestData.videoHost,
          videoTestData.lastPlaybackPosition,
          -1L,
          "-",
          -1,
          -1,
          "",
          -1,
          -1,
          -1.0,
          -1.0,
          -1.0,
          -1,
          -1,
          -1,
          "",
          -1,
          -1L)
      // URL and host are stored under this task id in the shared job data repository.
      sharedJobDataRepository.saveUrl(this.taskId, videoTestData.videoUrl)
      sharedJobDataRepository.saveHost(this.taskId, videoTestData.videoHost)
      listener?.onTaskComplete(taskType, result)
    } else {
      val failureMessage = "[$taskNameOrDefault:${this.taskId}] Video test was not a success."
      val successMessage = "[$taskNameOrDefault:${this.taskId}] isSuccess: ${successFlag.get()}"
      val resultMessage = "[$taskNameOrDefault:${this.taskId}] videoTestData is null: ${videoTestData == null}"
      onError(this.taskId, taskNameOrDefault)
    }
  }

  /**
   * Clears the success flag and stops whichever player start would have chosen, using the same
   * foreground check; it does not count down the latch itself.
   */
  override fun stop(taskId: Long, taskName: String) {
    val message = "[$taskName:$taskId] Stop job"
    super.stop(taskId, taskName)
    successFlag.set(false)
    val serviceLocator = Logging.serviceLocator
    if (isForeground && serviceLocator.getVideoPlayerHolder().get() != null) {
      serviceLocator.getVideoPlayerHolder().get()?.stop()
    }
    else headlessVideoPlayer.player?.apply {
        logEvent("INTENTIONAL_INTERRUPT")
        listener?.onStop()
        stop()
    }
  }
}
