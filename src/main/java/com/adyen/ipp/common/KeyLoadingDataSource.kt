package com.adyen.ipp.common

import com.adyen.ipp.api.internal.keymanagement.KeyLoadingError
import com.adyen.ipp.api.internal.keymanagement.model.CombinedKeyLoadingResponse
import com.github.michaelbull.result.Result

/**
 * Loads the keys for a combined public key from the backend; bound under CommonPaymentContract.
 */
interface KeyLoadingDataSource : CommonPaymentContract {
    suspend fun loadCombinedKey(
        combinedPublicKey: ByteArray,
        initialCombinedPublicKeySignature: ByteArray,
    ): Result<CombinedKeyLoadingResponse, KeyLoadingError>
}
