/*
 * Keeps the latest display info reported for each subscription ID and serves it for the primary
 * and secondary subscriptions.
 */
package com.tm.monitoring

import telephony.listeners.DisplayInfoListener
import sdk.core.platform.AndroidRE
import telephony.displayinfo.DisplayInfoState

internal class TelephonyDisplayInfoTracker: DisplayInfoListener {

    private val displayInfoById = mutableMapOf<Int, DisplayInfoState>()

    val primaryDisplayInfo: DisplayInfoState?
        get() = getDisplayInfo(AndroidRE.getSubscriptionManager().getPrimarySubscriptionId())

    val secondaryDisplayInfo: DisplayInfoState?
        get() = getDisplayInfo(AndroidRE.getSubscriptionManager().getSecondarySubscriptionId())

    /**
     * Falls back to the entry stored under -1 when the ID has no entry of its own, and returns
     * null when neither exists.
     */
    private fun getDisplayInfo(subscriptionId: Int): DisplayInfoState? =
        if (displayInfoById.containsKey(subscriptionId)) {
            displayInfoById[subscriptionId]
        } else {
            displayInfoById[-1]
        }

    override fun onDisplayInfoChanged(telephonyDisplayInfo: DisplayInfoState, subscriptionId: Int) {
        displayInfoById[subscriptionId] = telephonyDisplayInfo
    }
}
