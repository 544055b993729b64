/*
 * Requests authentication over a messenger connection and turns the reply into a typed result. It
 * puts the token into a bundle under the "token" key that the handler reads, then sends it as
 * message type 1 through the delegated client. A reply bundle that holds an error entry becomes a
 * failure; otherwise the parcelled response value is read, and a missing value also counts as a
 * failure. Cancellation is rethrown, any other failure becomes MerchantServiceError, and a null
 * reply becomes NoAuthenticationData.
 */
@file:OptIn(com.github.michaelbull.result.annotation.UnsafeResultValueAccess::class, com.github.michaelbull.result.annotation.UnsafeResultErrorAccess::class)

package com.adyen.ipp.authentication

import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import com.adyen.ipp.api.authentication.AuthenticationResponse
import com.adyen.ipp.core.android.ipc.CoroutineMessengerClient
import com.adyen.ipp.core.android.ipc.CoroutineMessengerClientContract
import com.adyen.ipp.networking.api.model.AuthenticationError
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import java.util.concurrent.CancellationException

class MerchantAuthenticationClient(
    private val client: CoroutineMessengerClient = CoroutineMessengerClient()
) : MerchantAuthenticationClientContract, CoroutineMessengerClientContract by client {

    override suspend fun requestAuthentication(
        token: String
    ): Result<AuthenticationResponse, AuthenticationError> {
        val payload = bundleOf(
            "token" to token
        )
        // Type id 1 is the case MerchantAuthenticationServiceContractHandler serves. A null reply
        // stays null here and is not treated as an error.
        val response = request(1, payload)

        // The reply carries either a transported error or the response value
        val responseResult = response?.let { bundle ->
            (if (bundle.containsKey("com.adyen.ipp.core.android.BUNDLE_EXTRA_RESULT_ERROR")) {
                kotlin.Result.failure<AuthenticationResponse?>(
                    requireNotNull(
                        BundleCompat.getSerializable(
                            bundle,
                            "com.adyen.ipp.core.android.BUNDLE_EXTRA_RESULT_ERROR",
                            Throwable::class.java
                        )
                    )
                )
            } else {
                kotlin.Result.success(
                    BundleCompat.getParcelable(
                        bundle,
                        "com.adyen.ipp.core.android.BUNDLE_EXTRA_RESULT_VALUE",
                        AuthenticationResponse::class.java
                    )
                )
            }).mapCatching { checkNotNull(it) { "Result value cannot be null!" } }
        }

        val result: Result<AuthenticationResponse?, Throwable> = try {
            Ok(responseResult?.getOrThrow())
        } catch (e: Throwable) {
            Err(e)
        }
        // Cancellation is rethrown so the coroutine cancels instead of being reported as a service
        // error.
        if (result.isErr && result.error is CancellationException) {
            throw result.error
        }
        // Any failure on the merchant side is reported as a merchant service error
        if (result.isErr) {
            return Err(AuthenticationError.MerchantServiceError())
        }
        // Only a null reply reaches this point with a null value.
        val authenticationResponse = result.value ?: return Err(AuthenticationError.NoAuthenticationData())
        return Ok(authenticationResponse)
    }

}
