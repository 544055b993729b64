package com.adyen.ipp.maa.api.detection.metrics.devicedata

/**
 * Interface to be used to provide the NYC related data.
 */
interface NycInfoProvider {
    /**
     * Returns the Firmware version of the device.
     */
    fun getFirmwareVersion(): String?

    /**
     * Returns the serial number of the device.
     */
    fun getSerialNumber(): String?
}
