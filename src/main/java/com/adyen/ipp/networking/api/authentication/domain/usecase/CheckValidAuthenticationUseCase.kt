/*
 * Declares a suspending callable that answers an authentication check with a Boolean.
 */
package com.adyen.ipp.networking.api.authentication.domain.usecase

interface CheckValidAuthenticationUseCase {
    suspend operator fun invoke(): Boolean
}
