package com.adyen.ipp.common

import com.adyen.ipp.api.internal.keymanagement.KeyLoadingError
import com.adyen.ipp.api.internal.keymanagement.model.CombinedKeyLoadingResponse
import com.adyen.ipp.networking.crypto.NativeSecureChannelCryptoHelper
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.andThen
import com.github.michaelbull.result.map
import com.github.michaelbull.result.mapError
import okio.ByteString
import okio.ByteString.Companion.toByteString
import java.io.IOException

/**
 * The crypto library, bound under LoggerKey: each request is encoded as protobuf, run by the
 * native helper, and its answer decoded.
 */
class CryptoService(private val nativeHelper: NativeSecureChannelCryptoHelper) : LoggerKey {

    internal fun execute(request: CryptoRequest): Result<CryptoResponse, IOException> =
        try {
            Ok(CryptoResponse.ADAPTER.decode(nativeHelper.execute(request.encode())))
        } catch (e: IOException) {
            Err(e)
        }

    /**
     * Restores a stored DUKPT data state in the library.
     */
    fun mapData(dukptState: ByteArray): Result<Unit, KeyLoadingError> =
        execute(CryptoRequest(requestImportDukptState = RequestPinImportDukptState(dukptState.toByteString(), ByteString.EMPTY)))
            .okResponse().map { }

    /**
     * Restores a stored DUKPT PIN state in the library.
     */
    fun mapPin(dukptPinState: ByteArray): Result<Unit, KeyLoadingError> =
        execute(CryptoRequest(requestPinImportDukptState = RequestPinImportDukptState(dukptPinState.toByteString(), ByteString.EMPTY)))
            .okResponse().map { }

    /**
     * Loads the keys that the backend sent; the library answers with the new data and PIN states.
     */
    fun mapCombined(response: CombinedKeyLoadingResponse): Result<KeyMaterial, KeyLoadingError> =
        execute(
            CryptoRequest(
                requestLoadInitialKeys = RequestLoadInitialKeys(
                    tr34_block = Tr34Block(response.tmk.toByteString()),
                    initial_ksns = listOf(response.dataKsn.toByteString().hex(), response.pinKsn.toByteString().hex()),
                    tr31_blocks = listOf(response.data, response.pin),
                )
            )
        ).okResponse().andThen { answer ->
            val states = answer.responseLoadInitialKeys?.responses?.map { (it as ByteString).toByteArray() }
            if (states?.size == 2) Ok(KeyMaterial(states[0], states[1])) else Err(KeyLoadingError.NativeLibraryError())
        }
}

/**
 * The generic payload of an OK answer; any other outcome is a NativeLibraryError.
 */
internal fun Result<CryptoResponse, IOException>.unwrap(): Result<ByteArray, KeyLoadingError> =
    okResponse().andThen { answer ->
        answer.responseGeneric?.let { Ok(it.payload.toByteArray()) } ?: Err(KeyLoadingError.NativeLibraryError())
    }

private fun Result<CryptoResponse, IOException>.okResponse(): Result<CryptoResponse, KeyLoadingError> =
    mapError { KeyLoadingError.NativeLibraryError() }.andThen { answer ->
        if (answer.result_code == ResultCode.OK) Ok(answer) else Err(KeyLoadingError.NativeLibraryError())
    }
