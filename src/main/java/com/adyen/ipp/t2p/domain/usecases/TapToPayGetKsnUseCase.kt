package com.adyen.ipp.t2p.domain.usecases

import com.adyen.ipp.api.internal.keymanagement.GetKsnUseCase
import com.adyen.ipp.api.internal.keymanagement.KeyStorageRepository
import com.github.michaelbull.result.getOrThrow

internal class TapToPayGetKsnUseCase(
    private val keyStorageRepository: KeyStorageRepository
) : GetKsnUseCase {
    /**
     * Exceptions and key loading errors become a failed Result; the serial number is given in hex.
     */
    override suspend fun invoke(): Result<String?> {
        return runCatching {
            keyStorageRepository.getKsnAndSaveDukptState().getOrThrow().toHexString()
        }
    }
}
