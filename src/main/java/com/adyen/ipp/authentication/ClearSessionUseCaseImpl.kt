/*
 * Clears the stored authentication, configuration, attestation, secure-channel and device
 * mutual-auth certificate data in a single call. The five clears run one after another in the
 * order written.
 */
package com.adyen.ipp.authentication

import com.adyen.ipp.api.internal.configuration.ConfigurationHandler
import com.adyen.ipp.maa.api.AttestationStateHandler
import com.adyen.ipp.networking.api.authentication.domain.usecase.ClearAuthenticationUseCase
import com.adyen.ipp.networking.api.authentication.scrp.MutualAuthCertificateInfoRepository
import com.adyen.ipp.networking.api.channel.SecureChannelRepository

import kotlinx.coroutines.supervisorScope

internal class ClearSessionUseCaseImpl(
    private val clearAuthenticationUseCase: ClearAuthenticationUseCase,
    private val configurationHandler: ConfigurationHandler,
    private val attestationStateHandler: AttestationStateHandler,
    private val secureChannelRepository: SecureChannelRepository,
    private val deviceMutualAuthCertificateInfoRepository: MutualAuthCertificateInfoRepository,
) : ClearSessionUseCase {
    override suspend fun clearSession() {
        // supervisorScope rethrows an exception thrown directly in its block, so a failing clear
        // skips the clears after it and reaches the caller.
        supervisorScope {
            clearAuthenticationUseCase()
            configurationHandler.clear()
            attestationStateHandler.clearData()
            secureChannelRepository.clearData()
            deviceMutualAuthCertificateInfoRepository.clearData()
        }
    }
}
