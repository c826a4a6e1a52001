/*
 * Holds a rectangular area as a center and per-axis radii, where -1.0 marks an unset field.
 * isValid requires all four to be set, and serialize nests the values under "ba" in the given
 * message.
 */
package app.geo

import app.json.JsonMessage

data class BoundingArea(
    val centerLat: Double = -1.0,
    val centerLon: Double = -1.0,
    val radiusLat: Double = -1.0,
    val radiusLon: Double = -1.0
) {
    fun serialize(message: JsonMessage) {
        val ba = JsonMessage()
        ba.putDouble(CENTERLAT, centerLat).putDouble(CENTERLON, centerLon)
            .putDouble(RADIUSLAT, radiusLat).putDouble(RADIUSLON, radiusLon)
        message.putObject(BA, ba)
    }

    val isValid: Boolean
        get() = centerLat != -1.0 && centerLon != -1.0 && radiusLat != -1.0 && radiusLon != -1.0

    companion object {
        private const val CENTERLAT = "clat"
        private const val CENTERLON = "clon"
        private const val RADIUSLAT = "rlat"
        private const val RADIUSLON = "rlon"
        private const val BA = "ba"
    }
}
