package com.adyen.ipp.t2p.domain.usecases

import com.adyen.ipp.api.internal.keymanagement.ClearKeysUseCase
import com.adyen.ipp.api.internal.keymanagement.KeyStorageRepository
import com.adyen.ipp.t2p.domain.models.catching

internal class TapToPayClearKeysUseCase(
    private val keyStorageRepository: KeyStorageRepository
) : ClearKeysUseCase {
    // A failure to clear ends as a Left that is dropped, so it is not thrown.
    override suspend fun invoke() {
        catching {
            keyStorageRepository.clearData()
        }
    }
}
