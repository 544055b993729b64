/*
 * Registers local-device services for file paths, resources, system properties and system size in
 * a container whose parent is LoggerContainer. Each entry is a SingletonProvider, built on its
 * first request and then shared by every later caller. Most entries need only the application
 * Context from ProviderScope. The SystemSizeManager entry also needs the application scope, this
 * container's SystemPropertiesManager and a Logger. Those last two are looked up with
 * Direction.Downwards, and a failed lookup throws IllegalStateException.
 */
package com.adyen.ipp.core.di.container

import com.adyen.ipp.core.android.resource.FilePathProvider
import com.adyen.ipp.core.android.resource.FilePathProviderImpl
import com.adyen.ipp.core.android.resource.ResourceManager
import com.adyen.ipp.core.android.resource.ResourceManagerImpl
import com.adyen.ipp.core.android.system.SystemPropertiesManager
import com.adyen.ipp.core.android.system.SystemPropertiesManagerImpl
import com.adyen.ipp.core.android.system.SystemSizeManager
import com.adyen.ipp.core.android.system.SystemSizeManagerImpl
import com.adyen.ipp.core.di.Container
import com.adyen.ipp.core.di.Provider
import com.adyen.ipp.core.di.ProviderScope
import com.adyen.ipp.core.di.SingletonProvider
import com.adyen.ipp.core.di.provideApplicationContext
import com.adyen.ipp.core.di.provideApplicationScope
import com.adyen.ipp.core.di.provideDependency
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.di.LoggerContainer

object LocalDataContainer : Container(parents = setOf(LoggerContainer)) {
    init {
        // CoreContainer also registers FilePathProvider, with DefaultFilePathProvider; which
        // implementation a caller gets depends on the container it resolves from.
        putProvider(
            FilePathProvider::class,
            "",
            SingletonProvider(object : Provider<FilePathProvider> {
                override fun provide(): FilePathProvider {
                    val scope = ProviderScope(this@LocalDataContainer)
                    return FilePathProviderImpl(context = scope.provideApplicationContext())
                }
            }),
        )
        putProvider(
            ResourceManager::class,
            "",
            SingletonProvider(object : Provider<ResourceManager> {
                override fun provide(): ResourceManager {
                    val scope = ProviderScope(this@LocalDataContainer)
                    // Built once from the application context; later ResourceManager lookups share
                    // this instance.
                    return ResourceManagerImpl(context = scope.provideApplicationContext())
                }
            }),
        )
        putProvider(
            SystemPropertiesManager::class,
            "",
            SingletonProvider(object : Provider<SystemPropertiesManager> {
                override fun provide(): SystemPropertiesManager {
                    val scope = ProviderScope(this@LocalDataContainer)
                    // This entry is looked up again below when SystemSizeManager is built.
                    return SystemPropertiesManagerImpl(context = scope.provideApplicationContext())
                }
            }),
        )
        putProvider(
            SystemSizeManager::class,
            "",
            SingletonProvider(object : Provider<SystemSizeManager> {
                override fun provide(): SystemSizeManager {
                    val scope = ProviderScope(this@LocalDataContainer)
                    // The context and application scope are fetched first; if either lookup
                    // throws, none of the later lookups run.
                    val context = scope.provideApplicationContext()
                    val applicationScope = scope.provideApplicationScope()
                    // The lookup starts at this container with Direction.Downwards; a null result
                    // becomes an IllegalStateException carrying the message below.
                    val systemPropertiesManager = checkNotNull(
                        this@LocalDataContainer.provideDependency(
                            SystemPropertiesManager::class,
                            "",
                            Container.Direction.Downwards,
                        ),
                    ) {
                        "No provider found for `${SystemPropertiesManager::class.simpleName}` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."
                    }
                    // Logger follows the same lookup and failure rule, using the empty name
                    // string.
                    val logger = checkNotNull(
                        this@LocalDataContainer.provideDependency(
                            Logger::class,
                            "",
                            Container.Direction.Downwards,
                        ),
                    ) {
                        "No provider found for `${Logger::class.simpleName}` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."
                    }
                    // All four values are passed by name; because the result is cached, these
                    // lookups happen only during the first successful build.
                    return SystemSizeManagerImpl(
                        applicationContext = context,
                        applicationScope = applicationScope,
                        systemPropertiesManager = systemPropertiesManager,
                        logger = logger,
                    )
                }
            }),
        )
    }
}
