/*
 * Makes sure DUKPT data and PIN key states are stored and mapped into the crypto service, and
 * requests new keys when stored ones are missing or cannot be mapped. loadCombinedKeys is the
 * entry point: it reads both states through fetchCombinedKeys, maps them with cryptoHelper, and
 * falls back to requestKeyLoading on failure. requestKeyLoading chains two crypto requests, the
 * combined-key load, mapCombined, storeKeyPair and a final mapping, and any error that is not a
 * KeyLoadingError becomes NativeLibraryError. The opt-in allows reading Result.value and
 * Result.error directly after an isOk check.
 */
@file:OptIn(com.github.michaelbull.result.annotation.UnsafeResultValueAccess::class, com.github.michaelbull.result.annotation.UnsafeResultErrorAccess::class)

package com.adyen.ipp.common

import com.adyen.ipp.api.internal.keymanagement.KeyLoadingError
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.d
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.andThen
import com.github.michaelbull.result.binding
import com.github.michaelbull.result.coroutines.coroutineBinding
import com.github.michaelbull.result.fold
import com.github.michaelbull.result.mapError
import okio.ByteString
import okio.ByteString.Companion.toByteString

class CombinedKeyLoader(
    private val keyLoadingDataSource: KeyLoadingDataSource,
    private val dukptDataSource: DukptDataSource,
    private val dukptPinDataSource: DukptPinDataSource,
    private val cryptoHelper: CryptoService,
    private val logger: Logger
) : FeatureMarker {

    suspend fun storeKeyPair(keyPair: KeyMaterial): Result<KeyMaterial, KeyLoadingError> {
        // Checks both keys before saving anything, so a pair with an empty key writes neither
        // state.
        if (keyPair.dataKey.isEmpty() ||
            keyPair.pinKey.isEmpty()
        ) {
            return Err(KeyLoadingError.NativeLibraryError())
        }
        // Saves the data key before the PIN key, then returns the same pair for the next step in
        // requestKeyLoading.
        dukptDataSource.saveDukptState(keyPair.dataKey)
        dukptPinDataSource.saveDukptPinState(keyPair.pinKey)
        return Ok(keyPair)
    }

    /**
     * Re-reads both stored states and writes them back. A failed read stops the binding and
     * becomes the returned error.
     */
    private suspend fun bindKeysScoped(): Result<Unit, Any> =
        coroutineBinding {
            val keyMaterial = fetchCombinedKeys().bind()
            dukptDataSource.saveDukptState(keyMaterial.dataKey)
            dukptPinDataSource.saveDukptPinState(keyMaterial.pinKey)
        }

    /**
     * Orchestrates combined key loading:
     *
     * 1. Reads the stored key pair
     * 2. If found, loads both data and PIN keys
     * 3. If no key pair is stored, or loading fails, requests new keys
     */
    suspend fun loadCombinedKeys(): Result<Unit, Any> {
        val fetchResult = fetchCombinedKeys()
        val keyMaterial = if (fetchResult.isOk) {
            fetchResult.value
        } else {
            // When either state cannot be read, the error text is logged and fresh keys are
            // requested; their result is returned as is, with no mapping attempted.
            val keyError = fetchResult.error
            logger.d("CombinedKeyProcessing", keyError.text)
            return requestKeyLoading()
        }
        // Maps the data key first, so the PIN key is not mapped when the data key fails. On any
        // mapping failure bindKeysScoped runs, and new keys are requested only if it succeeds;
        // otherwise its error is returned.
        return binding<Unit, Any> {
            cryptoHelper.mapData(keyMaterial.dataKey).bind()
            cryptoHelper.mapPin(keyMaterial.pinKey).bind()
        }.fold(
            success = { Ok(Unit) },
            failure = {
                bindKeysScoped().fold(
                    success = { requestKeyLoading() },
                    failure = { Err(it) }
                )
            }
        )
    }

    /**
     * Reads the data state before the PIN state, and the first failure ends the binding. For
     * example, a failed data-state read means the PIN state is never read.
     */
    internal suspend fun fetchCombinedKeys(): Result<KeyMaterial, KeyLoadingError> =
        coroutineBinding {
            val dukptKey = dukptDataSource.fetchDukptState().bind()
            val dukptPinKey = dukptPinDataSource.getDukptPinState().bind()
            KeyMaterial(dukptKey, dukptPinKey)
        }

    /**
     * The first request with default parameters yields dukptKey. An empty result fails with
     * NativeLibraryError before the second request is made.
     */
    suspend fun requestKeyLoading(): Result<Unit, KeyLoadingError> =
        cryptoHelper.execute(
            CryptoRequest(
                requestParams = CryptoRequestParams(),
            ),
        ).unwrap().andThen { dukptKey ->
            if (dukptKey.isEmpty()) {
                Err(KeyLoadingError.NativeLibraryError())
            } else {
                // Sends dukptKey as public-key content with an empty dukptKey field, then passes
                // the signed result together with dukptKey to loadCombinedKey.
                cryptoHelper.execute(
                    CryptoRequest(
                        publicKeyParams = PublicKeyParams(
                            content = dukptKey.toByteString(),
                            dukptKey = ByteString.EMPTY,
                        ),
                    ),
                ).unwrap().andThen { signatureAndPublicKey ->
                    keyLoadingDataSource.loadCombinedKey(
                        dukptKey,
                        signatureAndPublicKey,
                    )
                }
            }
        }.andThen { keyRequest ->
            cryptoHelper.mapCombined(keyRequest)
        }.andThen { result ->
            storeKeyPair(result)
        }.andThen {
            // Mapping failures at this stage are reported as NativeLibraryError, and the
            // underlying error is dropped.
            binding<Unit, Any> {
                cryptoHelper.mapData(it.dataKey).bind()
                cryptoHelper.mapPin(it.pinKey).bind()
            }.mapError { KeyLoadingError.NativeLibraryError() }
        }.mapError { e ->
            if (e is KeyLoadingError) {
                e
            } else {
                KeyLoadingError.NativeLibraryError()
            }
        }
}
