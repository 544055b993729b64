package com.adyen.ipp.networking.api.di

import com.adyen.ipp.core.di.Container
import com.adyen.ipp.core.logging.api.di.LoggerContainer

/**
 * Container of the secure channel dependencies, a parent of [NetworkingContainer].
 */
object SecureChannelContainer : Container(setOf(LoggerContainer))
