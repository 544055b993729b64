/*
 * Declares saving and fetching of the DUKPT data state as raw bytes, each suspending and reporting
 * failure as a KeyLoadingError.
 */
package com.adyen.ipp.common

import com.adyen.ipp.api.internal.keymanagement.KeyLoadingError
import com.github.michaelbull.result.Result

/**
 * Stores the DUKPT data state.
 */
interface DukptDataSource : TransactionMarkerOne {
    suspend fun saveDukptState(dukptState: ByteArray): Result<Unit, KeyLoadingError>

    suspend fun fetchDukptState(): Result<ByteArray, KeyLoadingError>
}
