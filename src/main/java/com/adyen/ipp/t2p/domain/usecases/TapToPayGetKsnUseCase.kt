package com.adyen.ipp.t2p.domain.usecases

import com.adyen.ipp.api.internal.keymanagement.GetKsnUseCase
import com.adyen.ipp.api.internal.keymanagement.KeyStorageRepository

internal class TapToPayGetKsnUseCase(
    private val keyStorageRepository: KeyStorageRepository
) : GetKsnUseCase {
    /**
     * Exceptions become a failed Result; a null serial number still counts as success.
     */
    override suspend fun invoke(): Result<String?> {
        return runCatching {
            keyStorageRepository.getCurrentKeySerialNumber("NPE", "NPE", 1)
        }
    }
}
