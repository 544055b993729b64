/*
 * Serves authentication requests that arrive by message. For type 1 it reads the token, calls the
 * provider factory for each request, asks that provider to authenticate, and replies with the
 * outcome converted to a bundle. Failures other than cancellation are sent back in the reply
 * rather than thrown.
 */
@file:OptIn(com.github.michaelbull.result.annotation.UnsafeResultValueAccess::class, com.github.michaelbull.result.annotation.UnsafeResultErrorAccess::class)

package com.adyen.ipp.authentication

import android.os.Bundle
import com.adyen.ipp.api.authentication.AuthenticationProvider
import com.adyen.ipp.api.authentication.AuthenticationResponse
import com.adyen.ipp.core.android.toBundle
import com.adyen.ipp.core.ext.toKotlinResult
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import java.util.concurrent.CancellationException

class MerchantAuthenticationServiceContractHandler(
    private val authenticationProviderProvider: () -> AuthenticationProvider
) : MerchantAuthenticationServiceContract {

    override suspend fun handleMessageRequest(
        uniqueId: Int,
        typeId: Int,
        data: Bundle,
        reply: (Bundle) -> Unit
    ) {
        // Any other type id is ignored and gets no reply.
        when (typeId) {
            1 -> {
                // A request without a token string returns without ever calling reply.
                val token = data.getString("token") ?: return
                val result: Result<AuthenticationResponse, Throwable> = try {
                    Ok(authenticationProviderProvider().authenticate(token).getOrThrow())
                } catch (e: Throwable) {
                    Err(e)
                }
                // Cancellation propagates to the caller instead of being sent back as an error
                // reply.
                if (result.isErr && result.error is CancellationException) {
                    throw result.error
                }
                reply(
                    result
                        .toKotlinResult()
                        .toBundle()
                )
            }
        }
    }

}
