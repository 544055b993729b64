package com.adyen.ipp.cardreader.device

import com.adyen.ipp.api.device.DeviceConnectionType

interface DevicesRepository {
    fun getDevices(): List<KnownDevice>
    fun getDevicesByType(deviceType: DeviceConnectionType?): List<KnownDevice>
    /**
     * Returns null when no known device matches the identifier.
     */
    suspend fun findDevice(deviceIdentifier: String): KnownDevice?
    suspend fun refreshDevices()
}
