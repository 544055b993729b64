package com.adyen.ipp.networking.api.authentication

import com.adyen.ipp.networking.api.authentication.domain.AuthenticationState
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the current authentication state of the SDK.
 */
interface AuthenticationStateHandler {

    val state: StateFlow<AuthenticationState>
}
