/*
 * Tracks whether the wearable radio is on and reads basic display facts. setState keeps the last
 * state in memory and also passes its value to RadioController, and isRadioOn reads it back from
 * there. isEnabled uses the in-memory state instead and, until setState has been called, falls
 * back to whether the screen is interactive.
 */
package app.wearable

import android.annotation.TargetApi
import android.os.Build
import app.prefs.RadioController
import com.tm.monitoring.MonitoringCore
import telephony.listeners.RadioState
import telephony.ims.AndroidHelper
import app.ims.wrappers.DisplayHolder
import app.ims.wrappers.PowerManager2

object WearableStateMonitor {

    private var currentState: RadioState.State?=null

    @JvmName("setState")
    fun setState(newState: RadioState.State) {
        currentState = newState
        RadioController.setRadioState(newState.value)
    }

    fun isRadioOn(): Boolean {
        return RadioController.getRadioState() == RadioState.State.STATE_ON.value
    }

    fun isEnabled(): Boolean {
        return currentState?.run { this == RadioState.State.STATE_ON } ?: isInteractiveFallback()
    }

    private fun isInteractiveFallback(): Boolean {
        return try {
            val manager = AndroidHelper.getPowerManager()
            // Level 20 is KITKAT_WATCH, where isInteractive is available, and older levels use
            // isScreenOn; any exception is reported and read as off.
            if (AndroidHelper.getSdkVersion() >= 20) {
                isInteractiveCompat(manager)
            } else manager.isScreenOn()
        } catch (e: Exception) {
            MonitoringCore.onException(e)
            false
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    private fun isInteractiveCompat(m: PowerManager2): Boolean {
        return m.isInteractive()
    }

    @JvmStatic
    fun getDisplaySize(): String {
        // Builds "width#height", for example "1080#1920", or an empty string when no default
        // display is returned.
        val output = StringBuilder()
        val v: DisplayHolder = AndroidHelper.getWindowManager()
        val display = v.getDefaultDisplay()
        if (display != null) {
            val width = display.width
            val height = display.height
            output.append(width)
            output.append("#")
            output.append(height)
        }
        return output.toString()
    }
}
