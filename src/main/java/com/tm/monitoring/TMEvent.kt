/*
 * Pairs an event type with an optional Bundle. typeId is the type's number, for example 1 for
 * REDIALING_EVENT.
 */
package com.tm.monitoring

import android.os.Bundle

data class TMEvent(val eventType: EventType, val bundle: Bundle? = null) {

    enum class EventType(val value: Int) {
        TIME_EVENT(0), REDIALING_EVENT(1)
    }

    val typeId: Int
        get() = eventType.value

    companion object
}
