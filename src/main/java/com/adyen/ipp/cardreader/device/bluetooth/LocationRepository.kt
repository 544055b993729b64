package com.adyen.ipp.cardreader.device.bluetooth

/**
 * Lets callers check location state without depending on LocationManager directly.
 */
interface LocationRepository {

    /**
     * Checks if location is enabled.
     */
    fun isLocationEnabled(): Boolean
}
