/*
 * Registers the StartupCoordinator provider, giving LoggerContainer as the container's parent set.
 * The coordinator is built from a StartupRegistry, the application coroutine scope and a Logger,
 * each resolved through a ProviderScope over this container.
 */
package com.adyen.ipp.startup

import com.adyen.ipp.core.di.Container
import com.adyen.ipp.core.di.ProviderScope
import com.adyen.ipp.core.di.SingletonProvider
import com.adyen.ipp.core.di.provide
import com.adyen.ipp.core.di.provideApplicationScope
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.di.LoggerContainer
import com.adyen.ipp.core.startup.StartupRegistry

/**
 * Provides the [StartupCoordinator] of the payment service.
 */
object StartupContainer : Container(setOf(LoggerContainer)) {

    init {
        putProvider(StartupCoordinator::class, "", SingletonProvider {
            // The scope is made inside the provider lambda, so the lookups happen whenever
            // SingletonProvider invokes it, not during this init block.
            val scope = ProviderScope(this)
            DefaultStartupCoordinator(
                startupRegistry = scope.provide<StartupRegistry>(),
                coroutineScope = scope.provideApplicationScope(),
                logger = scope.provide<Logger>(),
            )
        })
    }
}
