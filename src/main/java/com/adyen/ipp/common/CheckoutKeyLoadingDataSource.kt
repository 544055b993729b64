/*
 * Sends a combined public key and its initial signature to the checkout POS API in a
 * KeyLoadingRequest, as rsaPubKey and rsaKeySignature. A successful CombinedKeyLoadingResponse is
 * passed through unchanged, and only the error side is turned into a KeyLoadingError.
 */
package com.adyen.ipp.common

import com.adyen.ipp.api.internal.keymanagement.KeyLoadingError
import com.adyen.ipp.api.internal.keymanagement.model.CombinedKeyLoadingResponse
import com.adyen.ipp.api.internal.keymanagement.model.KeyLoadingRequest
import com.adyen.ipp.api.internal.payment.data.api.CheckoutPosApi
import com.adyen.ipp.networking.api.model.ApiError
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.mapError

internal class CheckoutKeyLoadingDataSource(
    private val checkoutPosApi: CheckoutPosApi,
) : KeyLoadingDataSource {
    override suspend fun loadCombinedKey(
        combinedPublicKey: ByteArray,
        initialCombinedPublicKeySignature: ByteArray,
    ): Result<CombinedKeyLoadingResponse, KeyLoadingError> =
        checkoutPosApi
            .loadCombinedKey(
                KeyLoadingRequest(
                    rsaPubKey = combinedPublicKey,
                    rsaKeySignature = initialCombinedPublicKeySignature
                )
            ).mapError {
                // A secure-channel authentication failure keeps only its inner
                // authenticationError, inside KeyLoadingAuthenticationError. Any other ApiError is
                // wrapped whole in KeyLoadingApiError, so callers can tell the two cases apart.
                if (it is ApiError.SecureChannelAuthenticationError) {
                    KeyLoadingError.KeyLoadingAuthenticationError(it.authenticationError)
                } else {
                    KeyLoadingError.KeyLoadingApiError(it)
                }
            }
}
