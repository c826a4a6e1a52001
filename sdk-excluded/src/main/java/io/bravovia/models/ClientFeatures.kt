/*
 * Holds four boolean flags about the host app and device, read and written by Moshi under fixed
 * JSON names. The Factory builds one from a Context. It asks AndroidXDetector for the androidx
 * flag and one DeviceFeatureChecker for the three location flags.
 */
package io.bravovia.models

import android.content.Context
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.bravovia.utils.androidx.AndroidXDetector
import io.bravovia.managers.DeviceFeatureChecker

@JsonClass(generateAdapter = true)
data class ClientFeatures(
    @Json(name = "androidx") val androidx: Boolean,
    @Json(name = "backgroundLocation") val backgroundLocation: Boolean,
    @Json(name = "coarseLocation") val coarseLocation: Boolean,
    @Json(name = "gpsLocation") val gpsLocation: Boolean
) {
    companion object Factory {
        fun fromContext(context: Context): ClientFeatures {
            // A single checker is built per call and read three times, once for each location
            // flag.
            val deviceFeatureChecker = DeviceFeatureChecker(context)

            return ClientFeatures(
                androidx = AndroidXDetector.checkIfAndroidX(),
                backgroundLocation = deviceFeatureChecker.hasBackgroundLocation,
                coarseLocation = deviceFeatureChecker.hasCoarseLocation,
                gpsLocation = deviceFeatureChecker.hasGpsLocation
            )
        }
    }
}
