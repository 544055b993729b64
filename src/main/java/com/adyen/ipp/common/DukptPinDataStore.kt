/*
 * Persists one DUKPT PIN state blob in a LocalDataSource under the dukptStatePinKey name, stored
 * as a Base64 URL-safe string. Saving encodes the bytes, reading checks that the key exists before
 * decoding, and clearing removes the entry. Each method logs the call through methodCall before
 * doing its work. Failures come back as KeyLoadingError values: KeyStorageError for a failed save
 * or an IOException while clearing or reading, and KeyStorageNoDataError when no entry can be
 * read.
 */
package com.adyen.ipp.common

import com.adyen.ipp.api.internal.keymanagement.KeyLoadingError
import com.adyen.ipp.core.ext.decodeFromBase64Url
import com.adyen.ipp.core.ext.toBase64UrlString
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.e
import com.adyen.ipp.core.logging.api.methodCall
import com.adyen.ipp.networking.api.data.local.datasource.LocalDataSource
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.mapBoth
import com.github.michaelbull.result.mapError
import java.io.IOException

internal class DukptPinDataStore(
    private val localDataSource: LocalDataSource,
    private val logger: Logger,
) : DukptPinDataSource {
    /**
     * Only IOException is caught and turned into KeyStorageError; any other exception from
     * clearStringData reaches the caller.
     */
    override suspend fun clearDukptPinState(): Result<Unit, KeyLoadingError> =
        logger.methodCall(TAG, "clearDukptPinStateData").let {
            try {
                localDataSource.clearStringData(PreferenceKeys.dukptStatePinKey.name)
                Ok(Unit)
            } catch (e: IOException) {
                logger.e(TAG, "clearDukptPinStateData exception", e)
                Err(KeyLoadingError.KeyStorageError())
            }
        }

    /**
     * There is no try/catch here because saveString already returns a Result. Any error it reports
     * is replaced by a KeyStorageError that drops the original detail.
     */
    override suspend fun saveDukptPinState(dukptPinState: ByteArray): Result<Unit, KeyLoadingError> =
        logger.methodCall(TAG, "saveDukptPinState").let {
            localDataSource.saveString(
                PreferenceKeys.dukptStatePinKey.name,
                dukptPinState.toBase64UrlString()
            ).mapError { KeyLoadingError.KeyStorageError() }
        }

    override suspend fun getDukptPinState(): Result<ByteArray, KeyLoadingError> =
        logger.methodCall(TAG, "getDukptPinState").let {
            try {
                // Checking hasKey first means a missing entry is reported as KeyStorageNoDataError
                // without calling getString.
                if (localDataSource.hasKey(PreferenceKeys.dukptStatePinKey.name).not()) {
                    Err(KeyLoadingError.KeyStorageNoDataError())
                } else {
                    // On success the stored string is decoded back into bytes with
                    // decodeFromBase64Url, the reverse of what saveDukptPinState writes.
                    localDataSource.getString(PreferenceKeys.dukptStatePinKey.name)
                        .mapBoth(
                            { state ->
                                Ok(state.decodeFromBase64Url())
                            },
                            {
                                // If getString fails even though hasKey returned true, the result
                                // is still treated as no data rather than as a storage error.
                                Err(KeyLoadingError.KeyStorageNoDataError())
                            }
                        )
                }
            } catch (e: IOException) {
                logger.e(TAG, "getDukptPinState exception", e)
                Err(KeyLoadingError.KeyStorageError())
            }
        }

    private companion object {
        /**
         * All three methods log under this tag, which is not the class name, so search the logs
         * for this string.
         */
        const val TAG = "DataStoreDukptPinDataSource"
    }
}
