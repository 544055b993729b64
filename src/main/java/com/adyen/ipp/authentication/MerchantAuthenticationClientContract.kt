/*
 * Defines the client side of merchant authentication: a bindable contract whose single suspend
 * call returns either the response or an AuthenticationError.
 */
package com.adyen.ipp.authentication

import com.adyen.ipp.api.authentication.AuthenticationResponse
import com.adyen.ipp.core.android.ipc.BindingContract
import com.adyen.ipp.networking.api.model.AuthenticationError
import com.github.michaelbull.result.Result

interface MerchantAuthenticationClientContract : BindingContract {
    suspend fun requestAuthentication(
        token: String
    ): Result<AuthenticationResponse, AuthenticationError>

}
