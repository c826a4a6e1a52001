/*
 * Decides whether a call-state trigger fires by working out if the user is on a phone call and
 * matching that against the configured trigger type. A config flag, read on every check, chooses
 * between a strict off-hook test and a broader one.
 */
package com.raltatia

import android.telephony.TelephonyManager
import com.raltatia.sdk.common.triggers.CallStateTriggerType
import com.raltatia.sdk.common.triggers.TriggerType

class CallStateTrigger(
    private val callStateTriggerType: CallStateTriggerType,
    private val dataSource: PhoneStateSource
) : DataTrigger(dataSource) {

    override val callStateSpec: TriggerType = callStateTriggerType.mapToCallStateSpec()

    @Suppress("DEPRECATION")
    override fun shouldExecute(): Boolean {
        // The flag is read from the config repository on each call, so a reloaded config takes
        // effect on the next check.
        val useTelephonyCallState = dataSource.configRepository.getConfig().tasksConfig.useTelephonyCallState
        // With the flag set, ringing or isInCall() also count as being on a call; without it only
        // off-hook does, so a ringing phone reads as not on a call.
        val isUserOnPhoneCall = if (useTelephonyCallState) {
            dataSource.callState == TelephonyManager.EXTRA_STATE_OFFHOOK ||
                dataSource.callState == TelephonyManager.EXTRA_STATE_RINGING ||
                dataSource.isInCall()
        } else {
            dataSource.callState == TelephonyManager.EXTRA_STATE_OFFHOOK
        }
        // ON_CALL fires while on a call and every other type fires when not on one; for example,
        // off-hook with a non-ON_CALL type gives false.
        val shouldExecute = when (callStateTriggerType) {
            CallStateTriggerType.ON_CALL -> {
                isUserOnPhoneCall
            }
            else -> !isUserOnPhoneCall
        }
        val message = "callStateTriggerType: $callStateTriggerType isUserOnPhoneCall: $isUserOnPhoneCall shouldExecute: $shouldExecute"
        return shouldExecute
    }
}
