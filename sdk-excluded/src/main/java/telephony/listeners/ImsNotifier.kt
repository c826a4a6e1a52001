/*
 * Turns IMS and call callbacks into ImsListener calls. The call-state flag is added and removed
 * every time. The call and IMS disconnect-cause flags are also added on API R and above when
 * AndroidHelper is enabled. A registration change maps to onServiceStateChanged, a SIP error to
 * onImsErrorChanged, and an IMS reason to onImsReasonChanged, and each call carries the network
 * type read when it is dispatched.
 */
package telephony.listeners

import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.ims.ImsReasonInfo
import sdk.core.device.DeviceInfo
import sdk.core.device.telephony.TelephonyManagerWrapper

class ImsNotifier(telephonyManager: TelephonyManagerWrapper) : ListenerNotifier<ImsListener>(telephonyManager) {
    private fun dispatchImsError(errorCode: Int, message: String?) {
        for (imsListener in currentListeners) {
            imsListener.onImsErrorChanged(errorCode, message, telephonyManager.networkType)
        }
    }

    override fun startListening() {
        // Added without any API or enabled check, unlike the disconnect-cause flags below.
        addFlags(PhoneStateListener.LISTEN_CALL_STATE)
        if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.R && AndroidHelper.isEnabled()) {
            addFlags(PhoneStateListener.LISTEN_CALL_DISCONNECT_CAUSES)
            addFlags(PhoneStateListener.LISTEN_IMS_CALL_DISCONNECT_CAUSES)
        }
    }

    override fun stopListening() {
        removeFlags(PhoneStateListener.LISTEN_CALL_STATE)
        // The API and enabled checks run again when listening stops, so the disconnect-cause flags
        // are removed only if they still hold.
        if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.R && AndroidHelper.isEnabled()) {
            removeFlags(PhoneStateListener.LISTEN_CALL_DISCONNECT_CAUSES)
            removeFlags(PhoneStateListener.LISTEN_IMS_CALL_DISCONNECT_CAUSES)
        }
    }

    /**
     * The state and access technology are passed on unchanged to every current listener.
     */
    override fun onRegistrationChanged(state: Int, accessTech: Int) {
        for (imsListener in currentListeners) {
            imsListener.onServiceStateChanged(state, accessTech, telephonyManager.networkType)
        }
    }

    /**
     * The SIP code and the possibly null message are sent through the shared IMS-error dispatch.
     */
    override fun onSipError(code: Int, message: String?) {
        dispatchImsError(code, message)
    }

    override fun onImsReasonChanged(imsReasonInfo: ImsReasonInfo) {
        for (imsListener in currentListeners) {
            imsListener.onImsReasonChanged(imsReasonInfo, telephonyManager.networkType)
        }
    }
}
