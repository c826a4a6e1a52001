/*
 * Tests, edges inclusive, whether a point lies within the radius of the center on each axis;
 * center (48.0, 11.0), radii 0.5 and point (48.4, 11.6) fail on longitude. Radii of -1.0 admit no
 * point.
 */
package app.geo

import kotlin.math.abs

object BoundingAreaChecker {

    @JvmStatic
    fun isInside(lat: Double, lon: Double, boundingArea: BoundingArea): Boolean {
        return isWithinRange(lat,lon,boundingArea.centerLat,boundingArea.centerLon,boundingArea.radiusLat,boundingArea.radiusLon)
    }

    fun isWithinRange(
        lat: Double,
        lon: Double,
        cLat: Double,
        cLon: Double,
        rLat: Double,
        rLon: Double
    ): Boolean {
        val rangeLat = abs(cLat - lat)
        val rangeLon = abs(cLon - lon)
        return (rangeLat <= rLat) && (rangeLon <= rLon)
    }
}
