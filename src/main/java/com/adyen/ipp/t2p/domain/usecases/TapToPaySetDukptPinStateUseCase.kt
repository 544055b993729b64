package com.adyen.ipp.t2p.domain.usecases

import com.adyen.ipp.api.internal.keymanagement.KeyStorageRepository
import com.adyen.ipp.api.internal.keymanagement.pin.SetDukptPinStateUseCase

internal class TapToPaySetDukptPinStateUseCase(
    private val keyStorageRepository: KeyStorageRepository
) : SetDukptPinStateUseCase {
    /**
     * The arguments are fixed; any repository exception becomes a failed Result.
     */
    override suspend fun invoke(): Result<Unit> = runCatching {
        keyStorageRepository.setPinDukptState("", 1, true, true, true)
    }
}
