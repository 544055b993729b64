/*
 * Fetches the configuration and its resources from CheckoutPosApi and wraps each API failure in
 * ConfigurationError.ConfigurationApiError, so callers deal with a single error type.
 */
package com.adyen.ipp.common

import com.adyen.ipp.api.internal.configuration.ConfigurationError
import com.adyen.ipp.api.internal.payment.data.api.CheckoutPosApi
import com.github.michaelbull.result.mapError

/**
 * Remote data source for the backend.
 * Fetches configuration data and configuration resources.
 */
internal class CheckoutPosConfigurationRemoteDataSource(
    private val checkoutPosApi: CheckoutPosApi,
) : HasContainer {
    /**
     * Success values pass through unchanged; only the error side is mapped.
     */
    override suspend fun fetchConfiguration() =
        checkoutPosApi.configuration()
            .mapError { ConfigurationError.ConfigurationApiError(it) }

    override suspend fun fetchConfigurationResources() =
        checkoutPosApi.configurationResources()
            .mapError { ConfigurationError.ConfigurationApiError(it) }
}
