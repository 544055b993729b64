package com.adyen.ipp.t2p.domain.usecases

import com.adyen.ipp.api.internal.keymanagement.KeyStorageRepository
import com.adyen.ipp.api.internal.keymanagement.pin.GetKsnPinUseCase
import com.github.michaelbull.result.getOrThrow

internal class TapToPayGetKsnPinUseCase(
    private val keyStorageRepository: KeyStorageRepository
) : GetKsnPinUseCase {
    /**
     * Any repository exception or key loading error becomes a failed Result; the serial number
     * is given in hex.
     */
    override suspend fun invoke(): Result<String?> {
        return runCatching {
            keyStorageRepository.getKsnPinAndSaveDukptPinState().getOrThrow().toHexString()
        }
    }
}
