/*
 * Debounces up to three event types, matched by the ordinals 0, 1 and 2. Each received event
 * cancels that type's pending future and submits a new task. The task sleeps delayMillis, runs the
 * handler set for that type, and then clears the stored future. Handlers can be set or cleared at
 * any time, because they are read only after the delay ends. Ordinals above 2 are ignored.
 */
package com.raltatia

import com.raltatia.sdk.domain.event.EventType
import java.util.concurrent.Future
import java.util.concurrent.ThreadPoolExecutor

class EventScheduler(
    private val delayMillis: Long,
    private val executor: ThreadPoolExecutor
) {
    private var firstHandler: EventHandler? = null
    private var secondHandler: EventHandler? = null
    private var thirdHandler: EventHandler? = null

    private var firstFuture: Future<*>? = null
    private var secondFuture: Future<*>? = null
    private var thirdFuture: Future<*>? = null

    /**
     * cancel(true) interrupts a sleeping task, so within one delay window only the latest event of
     * a type reaches its handler.
     */
    private fun scheduleEvent(event: EventType, future: Future<*>?): Future<*> {
        future?.apply {
            cancel(true)
        }
        return executor.submit(Runnable {
            Thread.sleep(delayMillis)
            // A null handler makes the event a no-op, but the future is still cleared.
            when (event.ordinal) {
                0 -> firstHandler?.execute()
                1 -> secondHandler?.execute()
                2 -> thirdHandler?.execute()
            }
            when (event.ordinal) {
                0 -> firstFuture = null
                1 -> secondFuture = null
                2 -> thirdFuture = null
            }
        })
    }

    fun onEventReceived(event: EventType) {
        when (event.ordinal) {
            0 -> firstFuture = scheduleEvent(event, firstFuture)
            1 -> secondFuture = scheduleEvent(event, secondFuture)
            2 -> thirdFuture = scheduleEvent(event, thirdFuture)
        }
    }

    fun setFirstHandler(handler: EventHandler?) {
        firstHandler = handler
    }

    fun setSecondHandler(handler: EventHandler?) {
        secondHandler = handler
    }

    fun setThirdHandler(handler: EventHandler?) {
        thirdHandler = handler
    }
}
