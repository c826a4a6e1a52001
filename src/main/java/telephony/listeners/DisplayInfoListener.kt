/*
 * A callback for display-info state changes, together with the network type.
 */
package telephony.listeners

import telephony.displayinfo.DisplayInfoState

interface DisplayInfoListener {
    fun onDisplayInfoChanged(displayInfoState: DisplayInfoState, networkType: Int)
}
