/*
 * Base service that subclasses complete by supplying an AuthenticationProvider. Every message
 * request the messenger service delivers goes to one contract handler, which reaches the provider
 * through getAuthenticationProvider.
 */
package com.adyen.ipp.api.authentication

import android.os.Bundle

import com.adyen.ipp.authentication.MerchantAuthenticationServiceContract
import com.adyen.ipp.authentication.MerchantAuthenticationServiceContractHandler
import com.adyen.ipp.core.android.ipc.MessengerService

abstract class MerchantAuthenticationService : MessengerService(), MerchantAuthenticationServiceContract {

    abstract fun getAuthenticationProvider(): AuthenticationProvider

    /**
     * The provider is passed as a lambda, so getAuthenticationProvider is called only when the
     * handler invokes it, not while this field initialises.
     */
    private val handler = MerchantAuthenticationServiceContractHandler { getAuthenticationProvider() }

    final override suspend fun handleMessageRequest(uniqueId: Int, typeId: Int, data: Bundle, reply: (Bundle) -> Unit) {
        handler.handleMessageRequest(uniqueId, typeId, data, reply)
    }
}
