/*
 * Records service lifecycle events as JSON messages under the "TMS" tag through MonitoringCore. It
 * also keeps a stored last known service trace time in RadioController. Construction registers the
 * tracer as a loggable and as a service listener, then reports startup: first the previously
 * stored trace time, if there is one, then the new start time. Later service intents refresh the
 * stored time at most once every five minutes.
 */
package app.trace.event

import android.content.Intent
import app.json.JsonMessage
import app.prefs.RadioController
import app.time.Clock
import com.tm.monitoring.Loggable
import com.tm.monitoring.MonitoringCore
import com.tm.tracking.time.DateUtils
import telephony.listeners.ServiceListener

/**
 * Class for reporting service startup/shutdown events.
 */
class EventTracer(
        private var enabled: Boolean,
        private val mediator: MonitoringCore
) : ServiceListener, Loggable {

    companion object {
        /** Minimum interval in milliseconds between recorded sync times. */
        private const val REPORT_INTERVAL = 5 * 60 * 1000L
    }

    enum class EventType(val code: Int) {
        @Suppress("unused")
        OnStartFromRebootIntent(0),
        OnCreate(10),
        OnStartCommand(11),
        OnLowMemory(12),
        OnTrimMemory(13),
        OnTaskRemoved(14),
        OnDestroy(15),
        OnNewMessagePeriod(16),
        OnInitializeTMServiceTrace(17),
        OnStartFromScheduler(18),
        OnStartScheduledAfterReboot(19),
        LastKnownServiceTraceTime(20);
    }

    /**
     * Stays -1 only until reportStartup runs in init and sets it to the startup time.
     */
    private var lastSyncTime: Long = -1

    init {
        mediator.registerLoggable(this)
        mediator.serviceDispatcher().register(this)

        reportStartup(Clock.currentTimeMillis())
    }

    override fun logType(): Loggable.LogType = StringBuilderFactory.instance

    override fun logTag(): String = "TMS"

    override fun logVersion(): String = "v{2}"

    @JvmOverloads
    fun reportEventWithExtra(eventType: EventType, extra: String = "") {
        // A disabled tracer drops events, but reportStartup still records the sync time.
        if (enabled) {
            sendEvent(eventType, extra)
        }
    }

    fun reportEvent(eventType: EventType) {
        reportEventWithExtra(eventType)
    }

    private fun sendEvent(eventType: EventType, extra: String) {
        // Wall clock, elapsed realtime and uptime are captured together, so the event can be
        // placed on each of these time bases.
        val event = TraceEvent(event = eventType, timestamp = Clock.currentTimeMillis(), realTime = Clock.elapsedRealtime(), upTime = MonitoringCore.uptimeMillis(), extra = extra)
        mediator.addMessage("TMS", JsonMessage().putSerializable("e", event).toString())
    }

    override fun onServiceIntent(intent: Intent) {
        val currentTime = Clock.currentTimeMillis()

// Save time on new sync
        if (Math.abs(lastSyncTime - currentTime) > REPORT_INTERVAL) {
            recordSyncTime(currentTime)
        }
    }

    private fun recordSyncTime(time: Long) {
// Remember now as last sync time
        lastSyncTime = time
        RadioController.setLastServiceTraceTime(time)
    }

    /**
     * Reports service traces on startup.
     */
    fun reportStartup(startupTime: Long) {
        val lastKnownTimestamp = RadioController.getLastServiceTraceTime()
        // Zero or below means no time was stored. The old value is reported before recordSyncTime
        // below overwrites it.
        if (lastKnownTimestamp > 0) {
            reportEventWithExtra(EventType.LastKnownServiceTraceTime, DateUtils.formatTimestampWithOffset(lastKnownTimestamp))
        }

        // Store/report current timestamp as last known value
        reportEventWithExtra(EventType.OnInitializeTMServiceTrace, DateUtils.formatTimestampWithOffset(startupTime))
        recordSyncTime(startupTime)
    }

}
