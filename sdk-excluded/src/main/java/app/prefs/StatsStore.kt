/*
 * Saves and restores two sets of counters in LocalPreferences. The transfer counters go in four
 * tx.* ints, and the session metrics go in prf.* keys plus tx.l.aggmp. Loading the session metrics
 * also updates and saves the retry count, the drop count and the last-update time. Because of
 * this, each load changes what is stored.
 */
package app.prefs

import com.tm.monitoring.SessionMetrics
import sdk.core.time.Clock

object StatsStore {
    private val lastDailyMessagePacked = PrefDelegate("KEY_LAST_DAILY_MSG_PACKED", 0L)

    @JvmStatic
    var lastDailyMessagePackedTs by lastDailyMessagePacked

    @JvmStatic
    fun saveStats(stats: MaskedCounter?, prfStats: SessionMetrics?) {
        // If both arguments are null, nothing is written. If only one is null, only the other
        // one's keys are written.
        if (stats == null && prfStats == null) return
        PrefsEditor().let { editor ->
            if (stats != null) {
                // Each MaskedCounter field goes to its own key. For example, value goes to
                // tx.number and maskedBy goes to tx.failed.
                editor.putInt("tx.number", stats.value).putInt("tx.success", stats.firstCount)
                    .putInt("tx.failed", stats.maskedBy).putInt("tx.dropped", stats.secondCount)
            }
            if (prfStats != null) {
                editor.putLong("prf.lt", prfStats.startTime).putLong("prf.ldrt", prfStats.lastUpdateTime)
                    .putInt("prf.ut", prfStats.activeSeconds).putInt("prf.rsa", prfStats.retryCount)
                    .putInt("prf.rsd", prfStats.dropCount).putInt("prf.mp", prfStats.mediaPauseCount)
                    .putLong("tx.l.aggmp", prfStats.playbackLoadTime)
            }
            // A single apply saves both groups together.
            editor.apply()
        }
    }

    @JvmStatic
    fun loadTxStats(): MaskedCounter {
        LocalPreferences.getSharedPreferences().also { prefs ->
            return prefs.run {
                // Keys that were never saved read as 0, so a fresh install gives a counter of all
                // zeros.
                MaskedCounter(
                    getInt("tx.number", 0),
                    getInt("tx.success", 0),
                    getInt("tx.failed", 0),
                    getInt("tx.dropped", 0)
                )
            }
        }
    }

    @JvmStatic
    fun loadPrfStats(): SessionMetrics {
        val prfStats = SessionMetrics()
        LocalPreferences.getSharedPreferences().also { prefs ->
            prfStats.startTime = prefs.getLong("prf.lt", 0)
            prfStats.activeSeconds = prefs.getInt("prf.ut", 0)
            prfStats.retryCount = prefs.getInt("prf.rsa", 0)
            prfStats.dropCount = prefs.getInt("prf.rsd", 0)
            prfStats.mediaPauseCount = prefs.getInt("prf.mp", 0)
            prfStats.lastUpdateTime = prefs.getLong("prf.ldrt", 0)
            prfStats.playbackLoadTime = prefs.getLong("tx.l.aggmp", 0)
        }
        // Example: stored prf.ldrt is 5000 and now is 4000. The clock is behind the saved time, so
        // the drop count goes up by one and lastUpdateTime becomes 4000.
        val now = Clock.getCurrentTime()
        if (now < prfStats.lastUpdateTime) {
            prfStats.incrementDropCount()
        }
        prfStats.lastUpdateTime = now
        // Each call adds one to the retry count, even when the clock check did not fire.
        prfStats.incrementRetryCount()
        // Only the three fields changed here are written back. The other fields keep the values
        // just read.
        PrefsEditor().putInt("prf.rsa", prfStats.retryCount).putInt("prf.rsd", prfStats.dropCount)
            .putLong("prf.ldrt", prfStats.lastUpdateTime).apply()
        return prfStats
    }
}
