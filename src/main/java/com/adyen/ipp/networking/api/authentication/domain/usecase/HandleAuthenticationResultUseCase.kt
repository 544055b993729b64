package com.adyen.ipp.networking.api.authentication.domain.usecase

import com.adyen.ipp.networking.api.model.AuthenticationError
import com.github.michaelbull.result.Result

/**
 * Handles what the merchant's authentication service answered: the SDK data on success, or the
 * error.
 */
interface HandleAuthenticationResultUseCase {

    suspend operator fun invoke(result: Result<Any, AuthenticationError>)
}
