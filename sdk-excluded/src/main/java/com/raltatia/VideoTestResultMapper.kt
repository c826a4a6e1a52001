/*
 * Flattens a video test result into a map of VT_-prefixed keys for the Transformer interface. Each
 * result field is copied under its own key. The two boolean flags are stored as 1 or 0, and every
 * other value keeps its original type.
 */
package com.raltatia

class VideoTestResultMapper : Transformer {
    /**
     * The map is typed Any?, so null field values are kept as null entries and are not dropped.
     */
    override fun toMap(input: Any): HashMap<String, Any?> {
        // Any input that is not a VideoTestResult makes this cast throw ClassCastException.
        val videoTestResult = input as VideoTestData.VideoTestResult

        return HashMap<String, Any?>().apply {
            put("VT_INITIALISATION_TIME", videoTestResult.initialisationTime)
            put("VT_TIME_TO_FIRST_FRAME", videoTestResult.timeToFirstFrame)
            put("VT_BUFFERING_TIME", videoTestResult.bufferingTime)
            put("VT_BUFFERING_COUNTER", videoTestResult.bufferingCounter)
            put("VT_SEEKING_TIME", videoTestResult.seekingTime)
            put("VT_SEEKING_COUNTER", videoTestResult.seekingCounter)
            put("VT_EVENTS", videoTestResult.events)
            put("VT_TRAFFIC", videoTestResult.traffic)
            put("VT_PLATFORM_TESTED", videoTestResult.platformTested)
            put("VT_INTERFACE_USED", videoTestResult.interfaceUsed)
            put("VT_RESOURCE_USED", videoTestResult.resourceUsed)
            put("VT_RESOURCE_DURATION", videoTestResult.resourceDuration)
            // A networkChanged value of true is stored as 1 and false as 0.
            put("VT_NETWORK_CHANGED", if (videoTestResult.networkChanged) 1 else 0)
            put("VT_REQUESTED_QUALITY", videoTestResult.requestedQuality)
            // qualityChanged uses the same 1 or 0 encoding as VT_NETWORK_CHANGED.
            put("VT_QUALITY_CHANGED", if (videoTestResult.qualityChanged) 1 else 0)
            put("VT_HOST", videoTestResult.host)
            put("VT_IP", videoTestResult.ip)
            put("VT_TEST_DURATION", videoTestResult.testDuration)
            put("VT_BITRATE", videoTestResult.bitrate)
            put("VT_MIME", videoTestResult.mime)
            put("VT_VIDEO_HEIGHT", videoTestResult.videoHeight)
            put("VT_VIDEO_WIDTH", videoTestResult.videoWidth)
            put("VT_CODEC", videoTestResult.codec)
            put("VT_PROFILE", videoTestResult.profile)
            put("VT_LEVEL", videoTestResult.level)
            put("VT_INITIAL_BUFFER_TIME", videoTestResult.initialBufferTime)
            put("VT_STALLING_RATIO", videoTestResult.stallingRatio)
            put("VT_VIDEO_PLAY_DURATION", videoTestResult.videoPlayDuration)
            put("VT_VIDEO_RESOLUTION", videoTestResult.videoResolution)
            put("VT_VIDEO_CODE", videoTestResult.videoCode)
            put("VT_VIDEO_CODE_PROFILE", videoTestResult.videoCodeProfile)
            put("VT_BUFFERING_UPDATES", videoTestResult.bufferingUpdates)
            put("VT_TIMEOUT_REASON", videoTestResult.timeoutReason)
            put("VT_REQUESTED_VIDEO_LENGTH", videoTestResult.requestedVideoLength)
        }
    }
}
