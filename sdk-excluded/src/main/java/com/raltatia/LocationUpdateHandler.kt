/*
 * Forwards device location updates to a single callback only when they have moved far enough from
 * the repository's last known location and the validator judges them recent. Assigning the
 * callback registers this handler with the repository, and setting it to null unregisters it.
 */
package com.raltatia

import android.location.Location

internal class LocationUpdateHandler(
    locationRepository: LocationRepository,
    private val locationValidator: LocationValidator
) : LocationListenerBase(locationRepository),
    LocationRepository.LocationUpdateListener {

    override var listener: LocationSource.LocationCallback2? = null
        set(value) {
            field = value
            // The hasListener checks mean repeated assignments do not register or unregister the
            // handler twice.
            when (value) {
                null -> {
                    if (locationRepository.hasListener(this)) locationRepository.removeListener(this)
                }
                else -> {
                    if (!locationRepository.hasListener(this)) locationRepository.addListener(this)
                }
            }
        }

    override fun onDeviceLocationChanged(deviceLocation: DeviceLocation) {
        val lastKnownLocation = locationRepository.getLastKnownLocation()
        // With no stored coordinates there is nothing to measure against, so the update is passed
        // on without checks.
        if (!lastKnownLocation.hasCoordinates()) {
            notifyListener()
            return
        }
        val results = FloatArray(1)
        Location.distanceBetween(
            lastKnownLocation.latitude,
            lastKnownLocation.longitude,
            deviceLocation.latitude,
            deviceLocation.longitude,
            results
        )
        // For example, with a 100 m threshold, a 150 m move notifies if the update is recent, and
        // an 80 m move never does.
        val distanceChanged = results[0] >= locationValidator.getLocationConfig().distanceThresholdMeters
        val isRecent = locationValidator.isRecent(deviceLocation)
        if (distanceChanged && isRecent) notifyListener()
    }
}
