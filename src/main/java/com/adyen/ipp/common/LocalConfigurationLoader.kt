/*
 * Loads the local configuration snapshot, preferring one already held in the repository's Ready
 * state and falling back to the local data source. It then publishes any snapshot found as Ready
 * and logs failures.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.common

import com.adyen.ipp.api.internal.configuration.ConfigurationError
import com.adyen.ipp.api.internal.configuration.ConfigurationSnapshot
import com.adyen.ipp.api.internal.configuration.ConfigurationStateHandler.ConfigurationState
import com.adyen.ipp.core.logging.api.d
import com.adyen.ipp.core.logging.api.e
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.onErr
import com.github.michaelbull.result.onOk
import com.github.michaelbull.result.orElse

private const val TAG = "ConfigurationRepository"

class LocalConfigurationLoader(
    private val repository: ConfigurationRepositoryImpl,
) {

    suspend fun load() : Result<ConfigurationSnapshot, ConfigurationError> {

        // Any state other than a Ready with a snapshot yields a not-found error. That error only
        // triggers the storage fallback below, because orElse replaces it with the data source's
        // result.
        val inMemory: Result<ConfigurationSnapshot, ConfigurationError> =
            (repository.mutableState.value as? ConfigurationState.Ready)?.snapshot
                ?.let { Ok(it) }
                ?: Err(ConfigurationError.ConfigurationNotFoundError())
        return inMemory
            .onOk { repository.logger.d(TAG, "Fetching local config from memory.") }
            .orElse {
                repository.logger.d(TAG, "Fetching local config from storage.")
                repository.configurationLocalDataSource.get()
            }
            .onOk {
                // This also runs for a snapshot taken from memory, so that same snapshot is
                // emitted again.
                repository.mutableState.emit(ConfigurationState.Ready(
                    snapshot = it
                ))
            }
            .onErr { repository.logger.e(TAG, "Error getting local snapshot `$it`.") }
    }

}
