/*
 * Adapts a CombinedKeyLoader to CombinedKeyLoadingUseCase: each invocation forwards to
 * loadCombinedKeys and returns its result.
 */
package com.adyen.ipp.common

import com.adyen.ipp.api.internal.keymanagement.CombinedKeyLoadingUseCase

class ResultWrapper2(private val combinedKeyProcessingRepository: CombinedKeyLoader) :
    CombinedKeyLoadingUseCase {

    override suspend fun invoke() = combinedKeyProcessingRepository.loadCombinedKeys()
}
