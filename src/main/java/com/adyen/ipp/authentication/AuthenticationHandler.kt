package com.adyen.ipp.authentication

import android.content.Context
import android.content.Intent

/**
 * Answers the SDK's authentication requests through the merchant's authentication service while
 * handling.
 */
interface AuthenticationHandler {

    /**
     * Starts handling requests with the service that [authServiceIntent] binds.
     */
    fun startHandling(context: Context, authServiceIntent: Intent)

    fun stopHandling(context: Context)
}
