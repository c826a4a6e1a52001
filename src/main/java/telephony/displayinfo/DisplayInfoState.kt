/*
 * Records a TelephonyDisplayInfo's network type and override type with a timestamp, as an
 * immutable value written to a JsonMessage under ts, networkType and overridingNetworkType. A -1
 * means no type was given.
 */
package telephony.displayinfo

import android.telephony.TelephonyDisplayInfo
import app.json.JsonMessage
import app.json.JsonSerializable

class DisplayInfoState(
    private val timestamp: Long = System.currentTimeMillis(),
    private val networkType: Int = -1,
    private val overridingNetworkType: Int = -1
) : JsonSerializable {

    override fun writeTo(message: JsonMessage) {
        message
            .putTimestamp("ts", timestamp)
            .putInt("networkType", networkType)
            .putInt("overridingNetworkType", overridingNetworkType)
    }

    override fun equals(other: Any?) = this === other || other is DisplayInfoState
            && timestamp == other.timestamp && networkType == other.networkType
            && overridingNetworkType == other.overridingNetworkType

    /**
     * Mixes the same three fields that equals compares, so equal states hash alike.
     */
    override fun hashCode() = (timestamp.hashCode() * 31 + networkType) * 31 + overridingNetworkType

    override fun toString() =
        "NPTelephonyDisplayInfo(ts=$timestamp, networkType=$networkType, overridingNetworkType=$overridingNetworkType)"

    companion object Factory {
        /**
         * Takes the default timestamp, so the same info read at different milliseconds gives
         * unequal states.
         */
        fun fromDisplayInfo(displayInfo: TelephonyDisplayInfo) = DisplayInfoState(
            networkType = displayInfo.networkType,
            overridingNetworkType = displayInfo.overrideNetworkType
        )
    }
}
