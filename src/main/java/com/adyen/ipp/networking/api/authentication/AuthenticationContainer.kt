package com.adyen.ipp.networking.api.authentication

import com.adyen.ipp.core.di.Container
import com.adyen.ipp.networking.api.di.NetworkingContainer

/**
 * Container of the authentication dependencies.
 */
object AuthenticationContainer : Container(setOf(NetworkingContainer))
