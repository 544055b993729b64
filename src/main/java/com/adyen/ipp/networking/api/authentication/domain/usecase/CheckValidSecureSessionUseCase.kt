/*
 * Declares a suspending callable that answers a secure-session check with a Boolean.
 */
package com.adyen.ipp.networking.api.authentication.domain.usecase

interface CheckValidSecureSessionUseCase {
    suspend operator fun invoke(): Boolean
}
