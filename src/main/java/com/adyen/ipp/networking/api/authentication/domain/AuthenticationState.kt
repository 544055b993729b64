/*
 * Models authentication as four closed states: not requested, requested with a token, failed with
 * an error, or data received; an exhaustive when must handle each.
 */
package com.adyen.ipp.networking.api.authentication.domain

import com.adyen.ipp.networking.api.authentication.data.AuthenticationData
import com.adyen.ipp.networking.api.model.AuthenticationError

sealed interface AuthenticationState {
    data object NotRequested : AuthenticationState
    data class Requested(val token: String) : AuthenticationState
    data class Error(val error: AuthenticationError) : AuthenticationState
    data class Received(val authData: AuthenticationData) : AuthenticationState
}
