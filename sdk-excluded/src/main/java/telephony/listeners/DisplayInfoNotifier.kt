/*
 * Turns display-info callbacks into DisplayInfoListener calls. LISTEN_DISPLAY_INFO_CHANGED is
 * added on API R and above, and only when TMCoreMediator or AndroidHelper reports enabled. Each
 * change is converted to a DisplayInfoState and sent to every current listener with the current
 * network type.
 */
package telephony.listeners

import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.TelephonyDisplayInfo
import com.tm.monitoring.TMCoreMediator
import sdk.core.device.DeviceInfo
import sdk.core.device.telephony.TelephonyManagerWrapper
import telephony.displayinfo.DisplayInfoState

class DisplayInfoNotifier(telephonyManager: TelephonyManagerWrapper) : ListenerNotifier<DisplayInfoListener>(telephonyManager) {
    private fun dispatchDisplayInfo(displayInfo: TelephonyDisplayInfo) {
        for (displayInfoListener in currentListeners) {
            // The conversion runs once for each listener, so with no listeners nothing is
            // converted.
            val displayInfoState = DisplayInfoState.fromDisplayInfo(displayInfo)
            displayInfoListener.onDisplayInfoChanged(displayInfoState, telephonyManager.networkType)
        }
    }

    override fun startListening() {
        if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.R) {
            // Either enabled check is enough. Listening is skipped only when both are false.
            if (TMCoreMediator.getInstance().isEnabled || AndroidHelper.isEnabled()) {
                addFlags(PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED)
            }
        }
    }

    override fun stopListening() {
        // The condition is checked again here, so the flag is removed only if it still holds when
        // listening stops.
        if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.R && (TMCoreMediator.getInstance().isEnabled || AndroidHelper.isEnabled())) {
            removeFlags(PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED)
        }
    }

    override fun onDisplayInfoChanged(telephonyDisplayInfo: TelephonyDisplayInfo) {
        dispatchDisplayInfo(telephonyDisplayInfo)
    }
}
