/*
 * Persists the DUKPT data state in a LocalDataSource as one Base64Url string and reads it back as
 * bytes, logging each call before it runs. Every storage failure is mapped to a KeyLoadingError,
 * so callers only ever see key-loading errors.
 */
package com.adyen.ipp.common

import com.adyen.ipp.api.internal.keymanagement.KeyLoadingError
import com.adyen.ipp.core.ext.decodeFromBase64Url
import com.adyen.ipp.core.ext.toBase64UrlString
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.methodCall
import com.adyen.ipp.networking.api.data.local.datasource.LocalDataSource
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.map
import com.github.michaelbull.result.mapError

/**
 * Keeps the DUKPT data state as one Base64Url string under PreferenceKeys.dukptStateKey.
 */
internal class LocalDataLoggerService(
    private val localDataSource: LocalDataSource,
    private val logger: Logger,
) : DukptDataSource {
    override suspend fun saveDukptState(dukptState: ByteArray): Result<Unit, KeyLoadingError> =
        logger.methodCall(TAG, "saveDukptState").let {
            // Any save failure becomes a KeyStorageError; the error from the data source is
            // dropped.
            localDataSource.saveString(PreferenceKeys.dukptStateKey.name, dukptState.toBase64UrlString())
                .mapError { KeyLoadingError.KeyStorageError() }
        }

    override suspend fun fetchDukptState(): Result<ByteArray, KeyLoadingError> =
        logger.methodCall(TAG, "fetchDukptState").let {
            // A missing key is reported as KeyStorageNoDataError before any read is tried.
            if (!localDataSource.hasKey(PreferenceKeys.dukptStateKey.name)) {
                Err(KeyLoadingError.KeyStorageNoDataError())
            } else {
                // A failed read is reported the same way as a missing key, as
                // KeyStorageNoDataError.
                localDataSource.getString(PreferenceKeys.dukptStateKey.name)
                    .map { it.decodeFromBase64Url() }
                    .mapError { KeyLoadingError.KeyStorageNoDataError() }
            }
        }

    private companion object {
        const val TAG = "DataStoreDukptDataSource"
    }
}
