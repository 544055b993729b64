/*
 * Runs a warm-up that checks authentication, then the secure session, then starts monitoring
 * warm-up. It loads keys through the configuration key loader only when all three return true. Any
 * exception apart from cancellation is captured in the returned Result.
 */
package com.adyen.ipp.common

import com.adyen.ipp.core.ext.toKotlinResult
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.i
import com.adyen.ipp.maa.api.MonitoringManager
import com.adyen.ipp.networking.api.authentication.domain.usecase.CheckValidAuthenticationUseCase
import com.adyen.ipp.networking.api.authentication.domain.usecase.CheckValidSecureSessionUseCase
import com.github.michaelbull.result.onErr
import com.github.michaelbull.result.runCatching
import java.util.concurrent.CancellationException

private const val TAG = "WarmUpUseCase"

class WarmUpCoordinatorImpl(
    private val checkValidAuthenticationUseCase: CheckValidAuthenticationUseCase,
    private val checkValidSecureSessionUseCase: CheckValidSecureSessionUseCase,
    private val configurationWarmUpUseCase: ConfigurationKeyLoader,
    private val monitoringManager: MonitoringManager,
    private val logger: Logger,
) : WarmUpCoordinator {
    override suspend fun warmUp(): kotlin.Result<Unit> {
        logger.i(TAG, "Warm Up Invoked")
        // runCatching turns a thrown exception into an error Result. The success value is then
        // mapped to Unit, so callers learn only success or the caught exception.
        return runCatching {
            // && short-circuits, so a false check skips the later ones. In that case nothing is
            // loaded and the result is still success.
            if (checkValidAuthenticationUseCase.invoke() && checkValidSecureSessionUseCase.invoke() && monitoringManager.startWarmUp()) {
                configurationWarmUpUseCase.loadDalrerixKeys()
            }
        }.onErr {
            // Cancellation must reach the caller instead of being reported as a failure
            if (it is CancellationException) throw it
        }.toKotlinResult().map { }
    }

}
