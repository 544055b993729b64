/*
 * Declares two suspending remote fetches, one for the configuration and one for its resources, so
 * a caller can ask for either alone; each reports failure as a ConfigurationError inside its
 * Result.
 */
package com.adyen.ipp.common

import com.adyen.ipp.api.internal.configuration.ConfigurationError
import com.adyen.ipp.api.internal.configuration.ConfigurationResourcesResponse
import com.adyen.ipp.api.internal.configuration.ConfigurationResponse
import com.github.michaelbull.result.Result

/**
 * The remote configuration source; bound under ContainerMarker.
 */
interface HasContainer : ContainerMarker {
    suspend fun fetchConfiguration(): Result<ConfigurationResponse, ConfigurationError>

    suspend fun fetchConfigurationResources(): Result<ConfigurationResourcesResponse, ConfigurationError>
}
