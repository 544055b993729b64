/*
 * Adapts ConfigurationRepositoryImpl to ConfigurationHandler: fetch chooses a fetch strategy from
 * the offline flag, and clear passes straight through.
 */
package com.adyen.ipp.common

import com.adyen.ipp.api.internal.configuration.ConfigurationError
import com.adyen.ipp.api.internal.configuration.ConfigurationHandler
import com.adyen.ipp.api.internal.configuration.ConfigurationSnapshot
import com.github.michaelbull.result.Result

/**
 * Offline, the configuration is read locally; otherwise it is fetched from the backend.
 */
internal class ConfigurationHandlerAdapter(
    private val repository: ConfigurationRepositoryImpl,
) : ConfigurationHandler {
    /**
     * When offlineMode is true, LocalFetchStrategy is used; when false, RemoteFetchStrategy. The
     * repository's result, error included, is returned unchanged.
     */
    override suspend fun fetch(offlineMode: Boolean): Result<ConfigurationSnapshot, ConfigurationError> =
        repository.fetchConfiguration(if (offlineMode) LocalFetchStrategy else RemoteFetchStrategy)

    override suspend fun clear() = repository.clearConfiguration()
}
