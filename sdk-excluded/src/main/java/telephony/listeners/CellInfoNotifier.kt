/*
 * Turns telephony cell callbacks into CellInfoListener calls. Listening is gated on API level R
 * and AndroidHelper.isEnabled(). On those devices, the registration-failure and
 * precise-data-connection flags are added when listening starts and removed when it stops. Each
 * callback goes to every current listener, together with the network type read when it is
 * dispatched.
 */
package telephony.listeners

import android.annotation.TargetApi
import android.os.Build
import android.telephony.CellIdentity
import android.telephony.PhoneStateListener
import android.telephony.PreciseDataConnectionState
import sdk.core.cell.CellData.ROCellIdentity
import sdk.core.device.DeviceInfo
import sdk.core.device.telephony.TelephonyManagerWrapper

class CellInfoNotifier(telephonyManager: TelephonyManagerWrapper) : ListenerNotifier<CellInfoListener>(telephonyManager) {
    @TargetApi(Build.VERSION_CODES.R)
    private fun addCellFlags() {
        // Both conditions are needed. Below R the flags are not used, and when AndroidHelper is
        // disabled no flags are added.
        if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.R && AndroidHelper.isEnabled()) {
            addFlags(PhoneStateListener.LISTEN_REGISTRATION_FAILURE)
            addFlags(PhoneStateListener.LISTEN_PRECISE_DATA_CONNECTION_STATE)
        }
    }

    override fun startListening() {
        addCellFlags()
    }

    @TargetApi(Build.VERSION_CODES.R)
    override fun stopListening() {
        // This check is made again at stop time, so the flags are removed only if the same
        // conditions still hold.
        if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.R && AndroidHelper.isEnabled()) {
            removeFlags(PhoneStateListener.LISTEN_REGISTRATION_FAILURE)
            removeFlags(PhoneStateListener.LISTEN_PRECISE_DATA_CONNECTION_STATE)
        }
    }

    override fun onCellIdentityChanged(
        cellIdentity: CellIdentity,
        chosenPlmn: String,
        band: Int,
        direction: Int,
        bandwidth: Int
    ) {
        for (cellInfoListener in currentListeners) {
            // A new ROCellIdentity is built from the platform identity for each listener, and
            // chosenPlmn is passed in the bandDirection slot.
            cellInfoListener.onCellChosen(
                ROCellIdentity.buildFromCellIdentity(cellIdentity),
                chosenPlmn,
                band,
                direction,
                bandwidth,
                telephonyManager.networkType
            )
        }
    }

    /**
     * Sends the platform PreciseDataConnectionState on unchanged, adding only the current network
     * type.
     */
    override fun onPreciseDataConnectionChanged(state: PreciseDataConnectionState) {
        for (cellInfoListener in currentListeners) {
            cellInfoListener.onDataConnectionChanged(state, telephonyManager.networkType)
        }
    }
}
