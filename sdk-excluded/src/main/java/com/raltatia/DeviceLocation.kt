/*
 * Holds one location fix, with sentinel defaults: 0.0 coordinates mean none and -1 timestamps mean
 * unknown.
 */
package com.raltatia

data class DeviceLocation(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val provider: String = "saved",
    val elapsedRealTimeMillis: Long = -1L,
    val receiveTime: Long = -1L,
    val utcTime: Long = -1L,
    val altitude: Double = 0.0,
    val speed: Float = 0f,
    val bearing: Float = 0f,
    val accuracy: Float = 0f,
    val satelliteCount: Int = 0,
    val isFromMockProvider: Boolean = false
) {

    /**
     * For example, with timeSource 1, a current UTC time of 10_000 and a utcTime of 4_000, the age
     * is 6_000 ms.
     */
    fun getAgeMillis(dateTimeRepository: DateTimeRepository, locationConfig: LocationConfig): Long {
        // timeSource 1 measures age against utcTime on the UTC clock. Any other value measures
        // elapsedRealTimeMillis against the boot-relative clock it comes from.
        return when (locationConfig.timeSource) {
            1 ->
                dateTimeRepository.getUtcCurrentTimeMillis() - utcTime
            else ->
                android.os.SystemClock.elapsedRealtime() - elapsedRealTimeMillis
        }
    }

    /**
     * Exactly (0.0, 0.0) counts as no fix, so a default DeviceLocation() has no coordinates.
     */
    fun hasCoordinates(): Boolean {
        return !(latitude == 0.0 && longitude == 0.0)
    }

    /**
     * Needs both coordinates and an age below maxAgeMillis; for example, an age of 30_000 against
     * a limit of 60_000 is recent, and an age of 60_000 is not.
     */
    fun isRecent(dateTimeRepository: DateTimeRepository, locationConfig: LocationConfig): Boolean {
        return hasCoordinates() &&
            (getAgeMillis(dateTimeRepository, locationConfig) < locationConfig.maxAgeMillis)
    }
}
