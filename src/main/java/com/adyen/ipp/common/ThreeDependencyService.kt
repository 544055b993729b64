package com.adyen.ipp.common

import com.adyen.ipp.api.internal.keymanagement.KeyLoadingError
import com.adyen.ipp.api.internal.keymanagement.KeyStorageRepository
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.andThen
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoWriter
import okio.Buffer

/**
 * The key storage of the app container: the DUKPT data and PIN states kept in their two stores and
 * handed to the crypto library, which also gives the key serial numbers.
 */
internal class ThreeDependencyService(
    private val dukptDataSource: DukptDataSource,
    private val dukptPinDataSource: DukptPinDataSource,
    private val cryptoService: CryptoService,
) : KeyStorageRepository {

    override suspend fun getKsnAndSaveDukptState(): Result<ByteArray, KeyLoadingError> =
        exportKsn(EXPORT_KSN_TAG, RequestExportKsn.ADAPTER, RequestExportKsn())

    override suspend fun getKsnPinAndSaveDukptPinState(): Result<ByteArray, KeyLoadingError> =
        exportKsn(EXPORT_PIN_KSN_TAG, RequestPinExportKsn.ADAPTER, RequestPinExportKsn())

    override suspend fun setDukptState(): Result<Unit, KeyLoadingError> =
        dukptDataSource.fetchDukptState().andThen { cryptoService.mapData(it) }

    override suspend fun setDukptPinState(): Result<Unit, KeyLoadingError> =
        dukptPinDataSource.getDukptPinState().andThen { cryptoService.mapPin(it) }

    // Only the PIN store can be cleared; the data store offers no removal.
    override suspend fun clearData() {
        dukptPinDataSource.clearDukptPinState()
    }

    // CryptoRequest declares no field for the two exports, so the export is written into its
    // unknown fields under its own tag of the request oneof; the library answers with the serial
    // number as the generic payload.
    private fun <M : Any> exportKsn(tag: Int, adapter: ProtoAdapter<M>, request: M): Result<ByteArray, KeyLoadingError> {
        val field = Buffer().also { adapter.encodeWithTag(ProtoWriter(it), tag, request) }.readByteString()
        return cryptoService.execute(CryptoRequest(unknown = field)).unwrap()
    }

    private companion object {
        const val EXPORT_KSN_TAG = 7
        const val EXPORT_PIN_KSN_TAG = 8
    }
}
