/*
 * Stores one configuration snapshot as a JSON string in LocalDataSource and reads it back. get
 * reads the string and then decodes it with json. saveConfiguration encodes with the same json and
 * then writes, so a saved snapshot reads back through the same serializer. Both methods report
 * failures as ConfigurationError values in a Result.
 */
package com.adyen.ipp.common

import com.adyen.ipp.api.internal.configuration.ConfigurationError
import com.adyen.ipp.api.internal.configuration.ConfigurationSnapshot
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.e
import com.adyen.ipp.networking.api.data.local.datasource.LocalDataSource
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.andThen
import com.github.michaelbull.result.mapError
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/**
 * Keeps the configuration snapshot as JSON under PreferenceKeys.resourcesSnapshotKey. A missing
 * snapshot is ConfigurationNotFoundError; one that no longer decodes is a serialization error.
 */
internal class ConfigurationLocalStorage(
    private val json: Json,
    private val logger: Logger,
    private val localDataSource: LocalDataSource,
) : HasFeatureProvider {

    /**
     * Any failure from getString becomes ConfigurationNotFoundError, so a read error and an absent
     * key look the same. Decoding runs only when a string came back.
     */
    override suspend fun get(): Result<ConfigurationSnapshot, ConfigurationError> =
        localDataSource.getString(PreferenceKeys.resourcesSnapshotKey.name)
            .mapError { ConfigurationError.ConfigurationNotFoundError() }
            .andThen { stored ->
                try {
                    // Only SerializationException and its subclasses are caught. Any other
                    // exception thrown while decoding escapes get.
                    Ok(json.decodeFromString(ConfigurationSnapshot.serializer(), stored))
                } catch (e: SerializationException) {
                    // The undecodable string stays stored, so every later get fails the same way
                    // until a save overwrites it.
                    logger.e(TAG, "Stored configuration snapshot cannot be read.", e)
                    Err(ConfigurationError.ConfigurationSerializationError())
                }
            }

    /**
     * Encoding happens before the write. A failed write is reported as
     * ConfigurationSerializationError, not as a storage error.
     */
    override suspend fun saveConfiguration(snapshot: ConfigurationSnapshot): Result<Unit, ConfigurationError> =
        localDataSource.saveString(
            PreferenceKeys.resourcesSnapshotKey.name,
            json.encodeToString(ConfigurationSnapshot.serializer(), snapshot),
        ).mapError { ConfigurationError.ConfigurationSerializationError() }

    private companion object {
        const val TAG = "ConfigurationLocalStorage"
    }
}
