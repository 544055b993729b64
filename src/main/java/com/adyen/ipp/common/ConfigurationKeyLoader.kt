package com.adyen.ipp.common

/**
 * Loads the DALRERIX keys when the configuration asks for them; bound under ServiceMarker2.
 */
interface ConfigurationKeyLoader : ServiceMarker2 {
    suspend fun loadDalrerixKeys()
}
