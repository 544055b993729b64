package com.adyen.ipp.t2p.domain.usecases

import com.adyen.ipp.api.internal.keymanagement.KeyStorageRepository
import com.adyen.ipp.api.internal.keymanagement.pin.GetKsnPinUseCase

internal class TapToPayGetKsnPinUseCase(
    private val keyStorageRepository: KeyStorageRepository
) : GetKsnPinUseCase {
    /**
     * Any repository exception becomes a failed Result; a null serial number still counts as
     * success.
     */
    override suspend fun invoke(): Result<String?> {
        return runCatching {
            keyStorageRepository.getCurrentKeyPinSerialNumber("NPE", "NPE", 1)
        }
    }
}
