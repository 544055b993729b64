package com.adyen.ipp.networking.api.authentication.domain.usecase

/**
 * Asks for a new authentication of the SDK.
 */
interface RequestAuthenticationUseCase {

    suspend operator fun invoke()
}
