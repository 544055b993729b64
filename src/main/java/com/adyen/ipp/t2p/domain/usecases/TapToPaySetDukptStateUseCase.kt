package com.adyen.ipp.t2p.domain.usecases

import com.adyen.ipp.api.internal.keymanagement.KeyStorageRepository
import com.adyen.ipp.api.internal.keymanagement.SetDukptStateUseCase

internal class TapToPaySetDukptStateUseCase(
    private val keyStorageRepository: KeyStorageRepository
) : SetDukptStateUseCase {
    /**
     * Fixed arguments; any repository exception becomes a failed Result.
     */
    override suspend fun invoke(): Result<Unit> = runCatching {
        keyStorageRepository.setIPPDukptState("", 1, true, true, true)
    }
}
