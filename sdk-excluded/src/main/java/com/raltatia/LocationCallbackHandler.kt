/*
 * Bridges LocationRepository updates to one optional LocationCallback2. Setting a listener
 * registers this handler with the repository, clearing it unregisters the handler, and each update
 * then goes through notifyListener.
 */
package com.raltatia

class LocationCallbackHandler(locationRepository: LocationRepository) :
    LocationListenerBase(locationRepository),
    LocationRepository.LocationListener2 {
    private var listener: LocationDataSource.LocationCallback2? = null

    /**
     * The listener is stored before registration changes, so getListener already returns the new
     * value once updates start arriving.
     */
    override fun setListener(listener: LocationDataSource.LocationCallback2?) {
        this.listener = listener
        if (listener == null) {
            // The check and the remove run under the repository's lock, so they cannot interleave
            // with another thread's add or remove.
            synchronized((locationRepository)) {
                if (locationRepository.hasListener(this)) {
                    locationRepository.removeListener(this)
                }
            }
        } else {
            synchronized((locationRepository)) {
                // The hasListener check keeps the handler from being added twice when setListener
                // is called again with a non-null listener.
                if (!locationRepository.hasListener(this)) {
                    locationRepository.addListener(this)
                }
            }
        }
    }

    override fun onLocationUpdate() {
        notifyListener()
    }

    override fun getListener(): LocationDataSource.LocationCallback2? {
        return this.listener
    }
}
