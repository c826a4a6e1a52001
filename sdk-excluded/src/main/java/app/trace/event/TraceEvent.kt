/*
 * Writes one tracer event into a JSON message under short keys, using the event's numeric code
 * rather than its enum name.
 */
package app.trace.event

import app.json.JsonMessage
import app.json.JsonSerializable
import app.trace.event.EventTracer.EventType

class TraceEvent(
        private val event: EventType,
        private val timestamp: Long,
        private val realTime: Long,
        private val upTime: Long,
        private val extra: String
) : JsonSerializable {

    companion object {
        const val KEY_EVENT = "t"
        const val KEY_TIMESTAMP = "ts"
        const val KEY_REALTIME = "rt"
        const val KEY_UPTIME = "ut"

        const val KEY_EXTRA = "xtr"
    }

    override fun writeTo(message: JsonMessage) {
        message
                .putInt(KEY_EVENT, event.code)
                .putTimestamp(KEY_TIMESTAMP, timestamp)
                .putLong(KEY_REALTIME, realTime)
                .putLong(KEY_UPTIME, upTime)

        // A blank extra, such as the default from reportEventWithExtra, leaves the extra key out
        // of the message.
        if (extra.isNotBlank()) {
            message.putString(KEY_EXTRA, extra)
        }
    }
}
