package com.adyen.ipp.cardreader.scrp.mutualauth

/**
 * Results are Any?, so the outcome of a check is not typed by this interface.
 */
internal interface DeviceMutualAuthChecker {

    /**
     * Checks whether mutual authentication may proceed for the device.
     *
     * @param serialNumber The serial number of the target device.
     */
    suspend fun a(serialNumber: String): Any?
}
