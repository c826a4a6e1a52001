/*
 * Gathers the eight measurement setting groups into one immutable data class, with a built-in
 * default set in its companion. The background, location, speed test, reflection and data limit
 * groups get their values written out here. The udp, video and trace route groups, and the speed
 * test server settings, come from each class's own createDefault. Because this is a data class,
 * copy can build a variant that differs in one group while sharing the rest.
 */
package com.raltatia

import org.json.JSONObject

/**
 * Holds every measurement setting group. A task with its own MeasurementConfig replaces the whole
 * object for that task, not single fields.
 */
data class MeasurementConfig(
  val backgroundConfig: BackgroundConfig,
  val locationConfig: LocationConfig,
  val udpConfig: UdpConfig,
  val speedTestConfig: SpeedTestConfig,
  val videoConfig: VideoConfig,
  val reflectionConfig: ReflectionConfig,
  val traceRouteConfig: TraceRouteConfig,
  val dataLimitsConfig: DataLimitsConfig
) {
  /**
   * The companion holds only the factory. Each createDefault call runs the constructor again and
   * creates a new empty JSONObject, so a caller that mutates the reflection JSON of one default
   * instance does not change any other instance.
   */
  companion object {
    /**
     * These defaults back ConfigRepositoryImpl when no stored config parses. For example,
     * minTimeBetweenLocationUpdatesMs is 1000 * 60 * 10 = 600,000 ms, which is 10 minutes. Speed
     * test values of 1000 * 5 and 1000 * 10 are 5,000 ms and 10,000 ms. maxDbAge is 604,800,000
     * ms. reflectionConfig starts from an empty JSONObject.
     */
    fun createDefault() = MeasurementConfig(
        backgroundConfig = BackgroundConfig(
            retryEnabled = false,
            signalRegex = "(?<=nrState=)(.*?)(?=\\W)",
            useListenerTimeout = true,
            phoneStatsUrl = "https://api64.ipify.org?format=txt",
            waitBetweenTasksMs = 500,
            maxMeasurementIds = 400,
            flushBatchSize = 1,
            sdkEnabledPollIntervalMs = 3_600_000L, // 1 hour
            maxDbAge = 1000 * 60 * 60 * 24 * 7L // 7 days
        ),
        locationConfig = LocationConfig(
            minTimeBetweenLocationUpdatesMs = 1000 * 60 * 10L,
            locationUpdateDistanceMetres = 30L,
            secondsToWaitForLocation = 2000L * 5,
            startUpRecurringTaskDelayMs = 2000L,
            lastLocationMaxElapsedTimeMinutes = 2000L * 5,
            locationCacheToleranceMs = 2000L,
            locationPrecision = 1,
            locationCacheDistanceToleranceMetres = 300L,
            geohashPrecision = 0),
        udpConfig = UdpConfig.createDefault(),
        speedTestConfig = SpeedTestConfig(
            taskKeepAliveTimeout = 1000 * 5,
            socketTimeoutMilliseconds = 1000 * 10,
            validationSocketTimeoutMilliseconds = 1000 * 10,
            networkRequestTimeoutMillis = 1000 * 10,
            ttl = 4,
            delayBetweenRequestsMs = 0,
            connectionTimeoutMs = 1000 * 5,
            maxParallelConnections = 5,
            noSpeedImprovementExitWindowMilliseconds = 1000 * 20,
            overrideMinDuration = 3000,
            overrideIntervalDuration = 50,
            overrideMaxDuration = 5000,
            socketTimeoutMilliseconds2 = 1000 * 10,
            ttl2 = 4,
            delayBetweenRequestsMs2 = 0,
            connectionTimeoutMs2 = 1000 * 5,
            maxNumberOfRetries = 0,
            failureDurationMs = 1024,
            speedTestServerConfig = SpeedTestServerConfig.createDefault()),
        videoConfig = VideoConfig.createDefault(),
        reflectionConfig = ReflectionConfig(
            configJson = JSONObject()),
        traceRouteConfig = TraceRouteConfig.createDefault(),
        dataLimitsConfig = DataLimitsConfig(
            uploadLimitBps = 0,
            downloadLimitBps = 0,
            contentUploadLimitBytes = 500)
    )
  }
}
