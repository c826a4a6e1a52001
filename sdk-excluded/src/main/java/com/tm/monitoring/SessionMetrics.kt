/*
 * Counts playback session activity (retries, drops, media pauses and active seconds) and writes it
 * as one JSON message per report. Callers increment the counters and call updateActiveSeconds as
 * time passes. appendStats then appends the snapshot and starts a new counting window.
 */
package com.tm.monitoring

import app.json.JsonMessage
import sdk.core.storage.prefs.PrefsUtils
import app.prefs.StatsStore
import sdk.core.time.Clock

internal class SessionMetrics(
		var startTime: Long = 0,
		var activeSeconds: Int = 0,
		var retryCount: Int = 0,
		var lastUpdateTime: Long = 0,
		var dropCount: Int = 0,
		var mediaPauseCount: Int = 0,
		var playbackLoadTime: Long = 0
) {

	/**
	 * playbackLoadTime is left as is, while the shared playback event count in PrefsUtils is set
	 * back to 0.
	 */
	private fun reset(startTimestamp: Long, updateTimeStamp: Long) {
		startTime = startTimestamp
		lastUpdateTime = updateTimeStamp
		activeSeconds = 0
		retryCount = 0
		dropCount = 0
		mediaPauseCount = 0
		PrefsUtils.setPlaybackEventCount(0)
	}

	fun incrementRetryCount() {
		this.retryCount++
	}

	fun incrementMediaPauseCount() {
		this.mediaPauseCount++
	}

	fun incrementDropCount() {
		this.dropCount++
	}

	/**
	 * Adds only whole seconds since the previous call: 10_000 then 13_500 adds 3 and drops the 500
	 * ms. The first call, with lastUpdateTime 0, only sets the baseline.
	 */
	fun updateActiveSeconds() {
		val currentTime = Clock.elapsedRealtime()
		if (lastUpdateTime > 0 && currentTime > lastUpdateTime) {
			val diffSeconds = ((currentTime - lastUpdateTime) / 1000).toInt()
			activeSeconds += diffSeconds
		}
		lastUpdateTime = currentTime
	}

    fun appendStats(stringBuilder:  StringBuilder, nowMillis: Long, updateTime: Long) {
            stringBuilder.append(
                    JsonMessage()
                            .apply {
                                if (startTime > 0) {
                                    putLong("ptt", (nowMillis - startTime) / 1000)
                                }
                                // Adds the seconds not yet counted since the last
                                // updateActiveSeconds call, so updateTime must come from the same
                                // clock as lastUpdateTime, which is Clock.elapsedRealtime().
                                val activeSession = activeSeconds + (updateTime - lastUpdateTime) / 1000
                                putLong("paut", activeSession)
                                putInt("pars", retryCount)
                                putInt("pdrs", dropCount)
                                putInt("pmp", mediaPauseCount)
                                putTimestamp("plm", playbackLoadTime)
                                putInt("preb", PrefsUtils.getPlaybackEventCount())
                                putTimestamp("pldm", StatsStore.getLastDailyMessagePackedTs())
                            }
                            .toString()
            )
            // The next window starts at nowMillis and counts active time from updateTime.
            reset(nowMillis, updateTime)
    }
}
