/*
 * Declares reading and saving of the stored ConfigurationSnapshot; both calls suspend and report
 * failure as a ConfigurationError inside the Result.
 */
package com.adyen.ipp.common

import com.adyen.ipp.api.internal.configuration.ConfigurationError
import com.adyen.ipp.api.internal.configuration.ConfigurationSnapshot
import com.github.michaelbull.result.Result

/**
 * The stored configuration snapshot; bound under FeatureProviderMarker.
 */
interface HasFeatureProvider : FeatureProviderMarker {
    suspend fun get(): Result<ConfigurationSnapshot, ConfigurationError>

    suspend fun saveConfiguration(snapshot: ConfigurationSnapshot): Result<Unit, ConfigurationError>
}
