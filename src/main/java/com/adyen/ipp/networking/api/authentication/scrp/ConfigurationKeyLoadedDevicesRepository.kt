package com.adyen.ipp.networking.api.authentication.scrp

/**
 * Remembers the card readers that the configuration key was loaded into.
 */
interface ConfigurationKeyLoadedDevicesRepository {

    suspend fun isDeviceConfigKeyLoaded(deviceId: String): Boolean

    suspend fun setDeviceConfigKeyLoaded(deviceId: String)
}
