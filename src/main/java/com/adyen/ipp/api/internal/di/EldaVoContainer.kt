/*
 * Builds a dependency container for PIN entry that registers a PIN layout config provider and a
 * PIN helper built on top of it, with the app and kiosk mode containers as parents. Providers
 * create their objects lazily through requireDependency, which searches downwards from this
 * container and throws IllegalStateException when a type has no provider. The PIN helper provider
 * resolves the layout config provider registered just above it, so a lookup from this container
 * finds that registration.
 */
package com.adyen.ipp.api.internal.di

import com.adyen.ipp.api.internal.kiosk.KioskModeManager
import com.adyen.ipp.api.internal.ui.pin.PinLayoutConfigProvider
import com.adyen.ipp.api.internal.ui.pin.ShowPinHelper
import com.adyen.ipp.common.AppContainer2
import com.adyen.ipp.common.CryptoService
import com.adyen.ipp.common.ErrorMessageBuilder
import com.adyen.ipp.common.LoggerKey
import com.adyen.ipp.common.PinHelperImpl
import com.adyen.ipp.common.PinLayoutConfigProviderImpl
import com.adyen.ipp.core.android.system.SystemPropertiesManager
import com.adyen.ipp.core.android.system.SystemSizeManager
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import com.adyen.ipp.core.di.Container
import com.adyen.ipp.core.di.Provider
import com.adyen.ipp.core.di.provideDependency
import kotlin.reflect.KClass

internal object EldaVoContainer : Container(
    parents = setOf(
        AppContainer2.instance,
        KioskModeContainer,
    )
) {
    init {
        putProvider(PinLayoutConfigProvider::class, "", Provider {
            // Takes the kiosk mode manager together with the system size and system properties
            // managers, each resolved when this provider runs.
            PinLayoutConfigProviderImpl(
                kioskModeManager = requireDependency(KioskModeManager::class),
                systemSizeManager = requireDependency(SystemSizeManager::class),
                systemPropertiesManager = requireDependency(SystemPropertiesManager::class)
            )
        })
        putProvider(ShowPinHelper::class, "", Provider {
            PinHelperImpl(
                cryptoHelper = requireDependency(LoggerKey::class) as CryptoService,
                pinLayoutConfigProvider = requireDependency(PinLayoutConfigProvider::class),
                coroutineDispatcherProvider = requireDependency(CoroutineDispatcherProvider::class),
            )
        })
    }

    /**
     * Resolves an unnamed dependency from this container or its child containers,
     * failing when none is provided.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> requireDependency(type: KClass<T>): T {
        // According to the failure message, a type that only a parent container provides, such as
        // one from AppContainer2 or KioskModeContainer, is not found by this downward lookup.
        val dependency = this.provideDependency(type, "", Container.Direction.Downwards)
            ?: throw IllegalStateException(
                ErrorMessageBuilder.appendSimpleClassName(
                    type.java,
                    StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."
                )
            )
        return dependency as T
    }
}
