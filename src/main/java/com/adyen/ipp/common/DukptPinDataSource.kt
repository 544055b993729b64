/*
 * Declares clearing, saving and reading of the DUKPT PIN state as raw bytes; each call suspends
 * and reports failure as a KeyLoadingError in its Result.
 */
package com.adyen.ipp.common

import com.adyen.ipp.api.internal.keymanagement.KeyLoadingError
import com.github.michaelbull.result.Result

/**
 * Stores the DUKPT PIN state.
 */
interface DukptPinDataSource : TransactionMarkerTwo {
    suspend fun clearDukptPinState(): Result<Unit, KeyLoadingError>

    suspend fun saveDukptPinState(dukptPinState: ByteArray): Result<Unit, KeyLoadingError>

    suspend fun getDukptPinState(): Result<ByteArray, KeyLoadingError>
}
