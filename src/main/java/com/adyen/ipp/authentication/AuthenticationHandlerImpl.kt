/*
 * Watches the authentication state flow and answers each authentication request through a bound
 * authentication service. startHandling launches one coroutine on the given scope that collects
 * the state flow; each Requested state binds the service client if it is disconnected, sends the
 * request token over the active connection, and passes the outcome to the result use case.
 * handlingJob is guarded by synchronized(this) and marks whether handling is running, and
 * stopHandling cancels it and unbinds the client. The file-level opt-ins allow Result.value to be
 * read directly, which happens only after an isOk check.
 */
@file:OptIn(com.github.michaelbull.result.annotation.UnsafeResultValueAccess::class, com.github.michaelbull.result.annotation.UnsafeResultErrorAccess::class)

package com.adyen.ipp.authentication

import android.content.Context
import android.content.Intent

import com.adyen.ipp.core.android.ipc.BindingContract
import com.adyen.ipp.core.android.ipc.withActiveConnection
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.e
import com.adyen.ipp.core.logging.api.i
import com.adyen.ipp.api.authentication.AuthenticationResponse
import com.adyen.ipp.networking.api.authentication.AuthenticationStateHandler
import com.adyen.ipp.networking.api.authentication.domain.AuthenticationState
import com.adyen.ipp.networking.api.authentication.domain.usecase.HandleAuthenticationResultUseCase
import com.adyen.ipp.networking.api.model.AuthenticationError
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

private const val TAG = "AuthenticationHandler"

class AuthenticationHandlerImpl(
    private val coroutineScope: CoroutineScope,
    private val authenticationStateHandler: AuthenticationStateHandler,
    private val handleAuthenticationResultUseCase: HandleAuthenticationResultUseCase,
    private val logger: Logger,
    private val authServiceClient: MerchantAuthenticationClientContract = MerchantAuthenticationClient(),
) : AuthenticationHandler {
    /**
     * Null means handling is stopped. It is only read or written inside synchronized(this), so
     * start and stop calls from different threads cannot both see null and launch two jobs.
     */
    private var handlingJob: Job? = null

    override fun startHandling(
        context: Context,
        authServiceIntent: Intent,
    ) {
        synchronized(this) {
            // A repeated start while a job exists does nothing, and the context and intent passed
            // to that call are ignored.
            if (handlingJob == null) {
                logger.i(TAG, "Authentication handler started.")
                handlingJob =
                    coroutineScope.launch {
                        // The collector keeps the context and intent from this call and uses them
                        // for every later request.
                        val collector: FlowCollector<AuthenticationState> =
                            AuthenticationStateCollector(
                                authenticationHandler = this@AuthenticationHandlerImpl,
                                applicationContext = context,
                                authServiceIntent = authServiceIntent,
                            )
                        // As soon as a new authentication is requested, start a request.
                        authenticationStateHandler.state.collect(collector)
                    }
            }
        }
    }

    override fun stopHandling(context: Context) {
        synchronized(this) {
            // A stop without a running job does nothing, so the client is not unbound twice.
            if (handlingJob != null) {
                logger.i(TAG, "Authentication handler stopped.")
                // Cancelling ends the collection, and a request in flight is cancelled at its next
                // suspension point.
                handlingJob?.cancel()
                handlingJob = null
                authServiceClient.unbind(context)
            }
        }
    }

    private suspend fun requestAuthentication(
        context: Context,
        authServiceIntent: Intent,
        request: AuthenticationState.Requested,
    ) {
        logger.i(TAG, "Received a request for authentication.")
        // The same AuthServiceNotBound error is reported on all three failure paths: a failed
        // bind, a timeout and an unsent request.
        val sendAuthError = suspend {
            handleAuthenticationResultUseCase(Err(AuthenticationError.AuthServiceNotBound()))
        }
        // Only the Disconnected state starts a new bind. Any other binding state goes straight to
        // sending the request.
        if (authServiceClient.state.value == BindingContract.BindingState.Disconnected) {
            // When bind returns false, the use case gets the error and no request is sent.
            if (!authServiceClient.bind(context, authServiceIntent)) {
                sendAuthError()
                logger.e(TAG, "Cannot connect to the service.")
                return
            } else {
                logger.i(TAG, "Connected to the service.")
            }
        } else {
            // Already bound or binding: the existing connection is reused.
            logger.i(TAG, "Already connected or connecting to the service.")
        }
        // Only a timeout or an unsent request is caught here; any other exception propagates out
        // of the collector.
        try {
            authServiceClient.withActiveConnection { client ->
                // Ask the merchant app to authenticate new credentials.
                val authResponse: Result<AuthenticationResponse, AuthenticationError> =
                    client.requestAuthentication(request.token)
                logger.i(TAG, "Authentication result received: $authResponse.")
                handleAuthenticationResultUseCase(
                    if (authResponse.isOk) {
                        // On success only encodedSdkData is forwarded. On failure the error Result
                        // is passed on unchanged.
                        Ok(authResponse.value.encodedSdkData)
                    } else {
                        authResponse
                    },
                )
            }
        } catch (e: TimeoutCancellationException) {
            // Catching this CancellationException subtype keeps it from ending the collecting
            // coroutine, so later requests are still handled.
            sendAuthError()
            // The connection to the service couldn't be established in time.
            logger.e(TAG, "Couldn't bind to the service in time.", e)
        } catch (e: IllegalStateException) {
            sendAuthError()
            logger.e(TAG, "Couldn't send the request to the service.", e)
        }
    }

    /**
     * A collector for the authentication state. When a request for authentication is received,
     * [requestAuthentication] is called.
     */
    private inner class AuthenticationStateCollector(
        private val authenticationHandler: AuthenticationHandlerImpl,
        private val applicationContext: Context,
        private val authServiceIntent: Intent,
    ) : FlowCollector<AuthenticationState> {
        override suspend fun emit(value: AuthenticationState) {
            // Every state other than Requested is ignored.
            when (value) {
                is AuthenticationState.Requested -> {
                    // emit suspends until the request finishes, so the collector takes the next
                    // state only after the current one is handled.
                    authenticationHandler.requestAuthentication(
                        context = applicationContext,
                        authServiceIntent = authServiceIntent,
                        request = value,
                    )
                }

                else -> {
                    // Do nothing
                }
            }
        }
    }
}
