/*
 * Stores the user's opt-in choice in PrefsUtils as 1, 0 or unset, and reports opt-in and opt-out
 * moments as OptInOut messages. recordOptIn stores a message and a timestamp only while the stored
 * timestamp is negative. optOut passes its message to transmitMessage and sets the timestamp back
 * to -1, which lets a later recordOptIn record again.
 */
package com.tm.tracking

import com.tm.monitoring.MonitoringCore
import com.tm.monitoring.ServiceStateListener
import com.tm.tracking.time.DateUtils
import app.json.JsonMessage
import sdk.core.messaging.MessageCallback
import sdk.core.storage.prefs.PrefsUtils
import sdk.core.time.Clock

internal class OptInOutController : ServiceStateListener {

    private enum class OptState(val value: Int) {
        OPT_IN(1), OPT_OUT(0), UNKNOWN(-1)
    }
    companion object {
        /**
         * Joins the state value, the opt-in time and the opt-out time with "|", each time
         * formatted by formatTimestampWithOffset. The side not being reported is passed as 0.
         */
        private fun createOptInOutEvent(optState: OptState, optIn: Long, optOut: Long): JsonMessage =
                JsonMessage()
                        .putJoined("OptInOut", "|", listOf(optState.value, DateUtils.formatTimestampWithOffset(optIn), DateUtils.formatTimestampWithOffset(optOut)))

        /**
         * An unset stored state maps to UNKNOWN.
         */
        private fun readOptState(): OptState {
            return when(PrefsUtils.getOptInState()) {
                null -> OptState.UNKNOWN
                true -> OptState.OPT_IN
                false -> OptState.OPT_OUT
            }
        }

        @JvmStatic
        fun hasOptedIn(): Boolean = PrefsUtils.getOptInState() == true
    }

    fun checkInitialOptIn() {
        // The configured default applies only when no choice is stored, so a stored opt-out is
        // never overridden.
        if(readOptState() == OptState.UNKNOWN && MonitoringCore.getTMConfiguration().isOptInByDefault()) {
            setOptIn()
        }
    }

    fun setOptIn() {
        // Writes when the state is UNKNOWN or OPT_OUT, and leaves an existing opt-in alone.
        if(!hasOptedIn()) {
            val optState = OptState.OPT_IN
            PrefsUtils.setOptInState(optState.value)
        }
    }

    fun setOptOut() {
        // The write happens only when leaving UNKNOWN or OPT_IN, so an opt-out is kept before any
        // choice is stored too.
        if(readOptState() != OptState.OPT_OUT) {
            val optState = OptState.OPT_OUT
            PrefsUtils.setOptInState(optState.value)
        }
    }

    fun recordOptIn() {
        if (PrefsUtils.getOptInTimestamp() < 0) {
            val currentTimestamp = Clock.currentTimeMillis()
            MonitoringCore.getInstance().storeMessage(createOptInOutEvent(OptState.OPT_IN, currentTimestamp, 0))
            PrefsUtils.setOptInTimestamp(currentTimestamp)
        }
    }

    override fun onServiceStateChanged(serviceState: Int, dataNetworkType: Int) {
        onServiceState(serviceState)
    }

    private fun onServiceState(serviceState: Int) {
        // Any state below 724 overwrites the opt-in timestamp with the current time. That value is
        // non-negative, so recordOptIn records nothing until optOut runs.
        if(serviceState < 724) {
            PrefsUtils.setOptInTimestamp(Clock.currentTimeMillis())
        }
    }

    @JvmOverloads
    fun optOut(listener: MessageCallback? = null) {
        MonitoringCore.getInstance().transmitMessage(createOptInOutEvent(OptState.OPT_OUT, 0, Clock.currentTimeMillis()), listener)
        PrefsUtils.setOptInTimestamp(-1)
    }
}
