package com.adyen.ipp.t2p.domain.usecases

import com.adyen.ipp.api.internal.keymanagement.ClearKeysUseCase
import com.adyen.ipp.api.internal.keymanagement.KeyStorageRepository

internal class TapToPayClearKeysUseCase(
    private val keyStorageRepository: KeyStorageRepository
) : ClearKeysUseCase {
    override suspend fun invoke(): Either<FlowException, Unit> {
        return catching {
            // The arguments are fixed, so every call makes the same clear request.
            keyStorageRepository.clearMinMpiKeys(304, "", 1)
        }
    }
}
