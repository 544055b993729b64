package com.adyen.ipp.api.authentication

import kotlin.Result

/**
 * Supplied to the SDK through MerchantAuthenticationService.getAuthenticationProvider().
 */
interface AuthenticationProvider {
    /**
     * Authenticates using the given Setup Token.
     *
     * @param setupToken Setup Token to authenticate with.
     * @return Result with [AuthenticationResponse]. If the authentication fails it should return failure.
     */
    suspend fun authenticate(setupToken: String): Result<AuthenticationResponse>
}
