package com.adyen.ipp.networking.api.authentication.domain.usecase

/**
 * Forgets the stored authentication.
 */
interface ClearAuthenticationUseCase {

    suspend operator fun invoke()
}
