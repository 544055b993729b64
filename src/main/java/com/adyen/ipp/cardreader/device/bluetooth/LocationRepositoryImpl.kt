/*
 * Answers whether location is enabled by asking the platform LocationManager on each call, caching
 * nothing.
 */
package com.adyen.ipp.cardreader.device.bluetooth

import android.location.LocationManager

class LocationRepositoryImpl(
    private val locationManager: LocationManager
) : LocationRepository {

    override fun isLocationEnabled(): Boolean {
        return locationManager.isLocationEnabled()
    }
}
