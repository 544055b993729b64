/*
 * Registers shared core services in a root container whose only parent is Container.origin and
 * whose order is -100. Every entry is wrapped in SingletonProvider, so each object is built on its
 * first request and then shared by every later caller. Entries that need the application Context
 * get it through the provideApplicationContext extension on a ProviderScope over this container.
 * The application scope takes its dispatcher from this container's own CoroutineDispatcherProvider
 * entry, and the foreground handler in turn needs that scope and an Application. All registration
 * runs in the object's init, so nothing is registered until CoreContainer is first accessed.
 */
package com.adyen.ipp.core.di.container

import android.app.Application
import com.adyen.ipp.core.android.BroadcastManager
import com.adyen.ipp.core.android.DefaultBroadcastManager
import com.adyen.ipp.core.android.DefaultVibrationSystemInterface
import com.adyen.ipp.core.android.HostAppInfo
import com.adyen.ipp.core.android.SystemTime
import com.adyen.ipp.core.android.VibrationSystemInterface
import com.adyen.ipp.core.android.app.AppForegroundHandler
import com.adyen.ipp.core.android.app.DefaultAppForegroundHandler
import com.adyen.ipp.core.android.resource.DefaultFilePathProvider
import com.adyen.ipp.core.android.resource.FilePathProvider
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import com.adyen.ipp.core.coroutine.DefaultCoroutineDispatcherProvider
import com.adyen.ipp.core.di.Container
import com.adyen.ipp.core.di.Provider
import com.adyen.ipp.core.di.ProviderScope
import com.adyen.ipp.core.di.SingletonProvider
import com.adyen.ipp.core.di.provideApplicationContext
import com.adyen.ipp.core.di.provideApplicationScope
import com.adyen.ipp.core.di.provideDependency
import com.adyen.ipp.core.json.adyenJson
import com.adyen.ipp.core.sensitivedata.DefaultSensitiveDataHolderRegistry
import com.adyen.ipp.core.sensitivedata.SensitiveDataHolderRegistry
import com.adyen.ipp.core.startup.DefaultStartupRegistry
import com.adyen.ipp.core.startup.StartupRegistry
import com.adyen.ipp.core.startup.registerAsStartupAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.serialization.json.Json

object CoreContainer : Container(setOf(Container.origin), order = -100) {

    /**
     * Each registration pairs a type with a name string; only the coroutine scope uses a non-empty
     * name, application_scope, which callers must pass to get it.
     */
    init {
        putProvider(
            HostAppInfo::class,
            "",
            SingletonProvider(object : Provider<HostAppInfo> {
                override fun provide(): HostAppInfo {
                    // A ProviderScope is created on each build, but since SingletonProvider caches
                    // through lazy, this body runs only until a value is produced; if it throws,
                    // the next request tries again.
                    val scope = ProviderScope(this@CoreContainer)
                    return HostAppInfo.createFromContext(context = scope.provideApplicationContext())
                }
            }),
        )

        putProvider(
            Json::class,
            "",
            SingletonProvider(object : Provider<Json> {
                // The shared adyenJson value is returned as is, so every Json consumer gets one
                // configuration.
                override fun provide(): Json = adyenJson
            }),
        )
        putProvider(
            CoroutineDispatcherProvider::class,
            "",
            SingletonProvider(object : Provider<CoroutineDispatcherProvider> {
                // DefaultCoroutineDispatcherProvider is returned as a value, not built by a
                // constructor call, so this entry adds no new instance.
                override fun provide(): CoroutineDispatcherProvider = DefaultCoroutineDispatcherProvider
            }),
        )

        putProvider(
            CoroutineScope::class,
            "application_scope",
            SingletonProvider(object : Provider<CoroutineScope> {
                override fun provide(): CoroutineScope {
                    // A SupervisorJob keeps one failed child coroutine from cancelling its
                    // siblings or the scope itself.
                    val job = SupervisorJob()
                    // The dispatcher provider is looked up from this container with
                    // Direction.Downwards; a null result becomes an IllegalStateException carrying
                    // the message below.
                    val dispatcherProvider = checkNotNull(
                        this@CoreContainer.provideDependency(
                            CoroutineDispatcherProvider::class,
                            "",
                            Container.Direction.Downwards,
                        ),
                    ) {
                        "No provider found for `${CoroutineDispatcherProvider::class.simpleName}` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."
                    }
                    // The scope's context combines the supervisor job with the default dispatcher,
                    // so coroutines launched in it run there unless they pass another dispatcher.
                    return CoroutineScope(
                        context = job +
                                dispatcherProvider.defaultDispatcher,
                    )
                }
            }),
        )

        // BroadcastManager
        putProvider(
            BroadcastManager::class,
            "",
            SingletonProvider(object : Provider<BroadcastManager> {
                override fun provide(): BroadcastManager {
                    val scope = ProviderScope(this@CoreContainer)
                    // Built from the application context on first request; every later
                    // BroadcastManager lookup gets this same object.
                    return DefaultBroadcastManager(context = scope.provideApplicationContext())
                }
            }),
        )

        // VibrationSystemInterface
        putProvider(
            VibrationSystemInterface::class,
            "",
            SingletonProvider(object : Provider<VibrationSystemInterface> {
                override fun provide(): VibrationSystemInterface {
                    val scope = ProviderScope(this@CoreContainer)
                    // Same pattern as above: one vibration interface per process, built from the
                    // application context.
                    return DefaultVibrationSystemInterface(context = scope.provideApplicationContext())
                }
            }),
        )

        // FilePathProvider
        putProvider(
            FilePathProvider::class,
            "",
            SingletonProvider(object : Provider<FilePathProvider> {
                override fun provide(): FilePathProvider {
                    val scope = ProviderScope(this@CoreContainer)
                    // This FilePathProvider uses DefaultFilePathProvider; LocalDataContainer
                    // registers a different implementation for the same type.
                    return DefaultFilePathProvider(context = scope.provideApplicationContext())
                }
            }),
        )

        // SystemTime
        putProvider(
            SystemTime::class,
            "",
            SingletonProvider(object : Provider<SystemTime> {
                // An anonymous object with an empty body, so SystemTime here consists only of the
                // interface's default members.
                override fun provide(): SystemTime = object : SystemTime {}
            }),
        )

        // StartupRegistry
        putProvider(
            StartupRegistry::class,
            "",
            SingletonProvider(object : Provider<StartupRegistry> {
                // A new registry is created on first request and then shared through the singleton
                // wrapper.
                override fun provide(): StartupRegistry = DefaultStartupRegistry()
            }),
        )

        // SensitiveDataHolderRegistry
        putProvider(
            SensitiveDataHolderRegistry::class,
            "",
            SingletonProvider(object : Provider<SensitiveDataHolderRegistry> {
                // As above, a single registry instance is created lazily and shared by all
                // callers.
                override fun provide(): SensitiveDataHolderRegistry = DefaultSensitiveDataHolderRegistry()
            }),
        )

        // AppForegroundHandler
        val appForegroundHandlerProvider = SingletonProvider(object : Provider<AppForegroundHandler> {
            // The provider is kept in a local so that the same SingletonProvider instance is both
            // registered and passed to registerAsStartupAgent, so both paths share one cached
            // handler.
            override fun provide(): AppForegroundHandler {
                val scope = ProviderScope(this@CoreContainer)
                return DefaultAppForegroundHandler(
                    applicationScope = scope.provideApplicationScope(),
                    application = scope.provideApplicationContext() as Application,
                )
            }
        })
        putProvider(AppForegroundHandler::class, "", appForegroundHandlerProvider)
        // Called with the very instance registered just above, so any handler it causes to be
        // built is the same cached one that type lookups return.
        appForegroundHandlerProvider.registerAsStartupAgent()
    }
}
