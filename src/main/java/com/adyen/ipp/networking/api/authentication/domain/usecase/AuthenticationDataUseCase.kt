/*
 * Declares a callable use case that returns AuthenticationData inside a Result; its Duration
 * argument defaults to zero.
 */
package com.adyen.ipp.networking.api.authentication.domain.usecase

import com.adyen.ipp.networking.api.authentication.data.AuthenticationData
import kotlin.time.Duration

interface AuthenticationDataUseCase {
    operator fun invoke(disgracePeriod: Duration = Duration.ZERO): Result<AuthenticationData>
}
