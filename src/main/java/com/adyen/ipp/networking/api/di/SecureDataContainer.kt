package com.adyen.ipp.networking.api.di

import com.adyen.ipp.core.di.Container
import com.adyen.ipp.core.logging.api.di.LoggerContainer

/**
 * Container of the secured local data dependencies.
 */
object SecureDataContainer : Container(setOf(LoggerContainer))
