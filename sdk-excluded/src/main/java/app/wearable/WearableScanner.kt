/*
 * Lists paired Bluetooth devices whose names look like smartwatches or fitness bands, for JSON
 * reporting. getBondedWatches reads the default adapter's bonded set only when MonitoringCore
 * reports Bluetooth permission. It tests each name with isWatchName and reports a match as a
 * SmartWatchDevice, which carries only a fixed name and is serialized through
 * BondedDevice.writeTo.
 */
package app.wearable

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import app.json.JsonMessage
import app.json.JsonSerializable
import com.tm.monitoring.MonitoringCore
import kotlin.text.Regex

class WearableScanner {

    @SuppressLint("MissingPermission")
    fun getBondedWatches(): List<BondedDevice> {
        val output = mutableListOf<BondedDevice>()
        val core = MonitoringCore.getInstance()
        if (core.hasBluetoothPermission()) {
            val adapter = BluetoothAdapter.getDefaultAdapter()
            val pairedDevices = adapter?.bondedDevices
            if (pairedDevices != null && pairedDevices.isNotEmpty()) {
                for (pairedDevice in pairedDevices) {
                    val deviceName: String? = pairedDevice.name
                    if (deviceName != null && isWatchName(deviceName)) {
                        val smartWatchDevice = SmartWatchDevice()
                        // Every match builds an equal SmartWatchDevice under data-class equality,
                        // so the list ends up holding at most one entry however many watches are
                        // paired.
                        if (!output.contains(smartWatchDevice)) {
                            output.add(smartWatchDevice)
                        }
                    }
                }
            }
        }
        return output
    }

    // Matches lower-cased names of common smartwatch and fitness band models
    private val watchNamePattern = Regex(
        "am(azfit|bit)|" +
                "f(enix|o(rerunner|ssil sport))|" +
                "g(alaxy fit|ear (fit|s|2|3))|" +
                "h(onor band|uawei band)|" +
                "mi (band|smart)|" +
                "p(ebble|olar (a|m))|" +
                "q (explorist|marshal|venture)|" +
                "watch"
    )

    /**
     * Lower-cases the name and searches for the pattern anywhere in it, so "My Watch 2" matches
     * through "watch".
     */
    fun isWatchName(deviceName: String): Boolean {
        return deviceName.toLowerCase().contains(watchNamePattern)
    }

    abstract class BondedDevice : JsonSerializable {

        abstract val name: String

        override fun writeTo(message: JsonMessage) {
            message.putString("name", name)
        }
    }

    data class SmartWatchDevice(override val name: String = "smartWatch") : BondedDevice() {
        override fun toString(): String = "BondedSmartWatchDevice(name=$name)"
    }
}
