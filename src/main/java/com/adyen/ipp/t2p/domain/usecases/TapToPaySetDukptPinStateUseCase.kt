/*
 * Sets the DUKPT PIN state in key storage and turns the repository's kotlin-result Result into a
 * standard library Result.
 */
package com.adyen.ipp.t2p.domain.usecases

import com.adyen.ipp.api.internal.keymanagement.KeyStorageRepository
import com.adyen.ipp.api.internal.keymanagement.pin.SetDukptPinStateUseCase
import com.github.michaelbull.result.getOrThrow

internal class TapToPaySetDukptPinStateUseCase(
    private val keyStorageRepository: KeyStorageRepository
) : SetDukptPinStateUseCase {
    /**
     * Any repository exception becomes a failed Result.
     */
    override suspend fun invoke(): Result<Unit> = runCatching {
        // getOrThrow throws the repository's error, so runCatching records it as the failure.
        keyStorageRepository.setDukptPinState().getOrThrow()
    }
}
