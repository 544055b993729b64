package com.adyen.ipp.networking.api.configuration

/**
 * Clears the stored configuration.
 */
fun interface ClearConfigurationAction {

    suspend operator fun invoke()
}
