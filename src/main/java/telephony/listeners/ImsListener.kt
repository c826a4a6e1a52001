/*
 * A callback for IMS service state, disconnect reasons and errors, each with the network type.
 */
package telephony.listeners

import android.telephony.ims.ImsReasonInfo

interface ImsListener {
    fun onServiceStateChanged(state: Int, accessTech: Int, networkType: Int)
    fun onImsReasonChanged(reasonInfo: ImsReasonInfo, networkType: Int)
    fun onImsErrorChanged(errorCode: Int, message: String?, networkType: Int)
}
