/*
 * Builds and holds one process-wide dependency container for the SDK. The first getInstance call
 * creates a private Koin application whose single module declares lazily built singletons:
 * dispatchers, state and event managers, storage, analytics, logging, log sync, terminal discovery
 * and address broadcast. Callers reach these objects through koin or the logger and
 * analyticsManages shortcuts, which look them up in the root scope on every access. The companion
 * koin accessor works only after getInstance has run at least once.
 */
package com.fenvevo.tapi.sdk.di

import android.content.Context
import com.fenvevo.tapi.sdk.AnalyticsManager
import com.fenvevo.tapi.sdk.core.coroutines.Dispatchers
import com.fenvevo.tapi.sdk.core.coroutines.DispatchersImpl
import com.fenvevo.tapi.sdk.core.event.TapiSDKEventManager
import com.fenvevo.tapi.sdk.core.event.TapiSDKEventManagerImpl
import com.fenvevo.tapi.sdk.core.state.TapiSDKStateManager
import com.fenvevo.tapi.sdk.core.state.TapiSDKStateManagerImpl
import com.fenvevo.tapi.sdk.data.AnalyticsDatabase
import com.fenvevo.tapi.sdk.data.AppMemory
import com.fenvevo.tapi.sdk.data.storage.AnalyticsEventsStorage
import com.fenvevo.tapi.sdk.domain.client.RequestProtocol
import com.fenvevo.tapi.sdk.domain.client.RequestProtocolImpl
import com.fenvevo.tapi.sdk.logging.TapiSDKLogging
import com.fenvevo.tapi.sdk.manager.addressbroadcast.AddressBroadcast
import com.fenvevo.tapi.sdk.manager.addressbroadcast.IAddressBroadcast
import com.fenvevo.tapi.sdk.manager.terminaldiscovery.ConnectionPersistentStorage
import com.fenvevo.tapi.sdk.manager.terminaldiscovery.ConnectionRuntimeStorage
import com.fenvevo.tapi.sdk.manager.terminaldiscovery.TerminalDiscovery
import com.fenvevo.tapi.sdk.worker.SyncLogs
import com.fenvevo.tapi.sdk.worker.SyncLogsImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication
import org.koin.dsl.module

/**
 * The private constructor forces creation through getInstance. The context passed there is kept by
 * several definitions for as long as the instance lives.
 */
internal class SdkContext private constructor(context: Context) {
    /**
     * koinApplication builds a container that is not registered globally. Definitions here stay
     * separate from any Koin the host app starts with startKoin.
     */
    private val koinApp: KoinApplication = koinApplication {
        androidContext(context)
        modules(
            module {
                // Each definition is only registered if the root scope does not already provide one
                if (this@koinApplication.koin.scopeRegistry.rootScope.getOrNull<Dispatchers>() == null) {
                    // A single is not built until it is first requested, and after that the same
                    // object is returned every time.
                    single<Dispatchers> { DispatchersImpl() }
                }
                if (this@koinApplication.koin.scopeRegistry.rootScope.getOrNull<TapiSDKStateManager>() == null) {
                    // Each get() resolves one constructor argument from this container by its
                    // parameter type. A missing definition fails only on the first request, not
                    // when the container is built.
                    single<TapiSDKStateManager> { TapiSDKStateManagerImpl(get()) }
                }
                if (this@koinApplication.koin.scopeRegistry.rootScope.getOrNull<TapiSDKEventManager>() == null) {
                    single<TapiSDKEventManager> { TapiSDKEventManagerImpl(get()) }
                }
                if (this@koinApplication.koin.scopeRegistry.rootScope.getOrNull<AppMemory>() == null) {
                    // Koin caches whatever getInstance returns on the first request and does not
                    // call it again.
                    single<AppMemory> { AppMemory.getInstance() }
                }
                if (this@koinApplication.koin.scopeRegistry.rootScope.getOrNull<RequestProtocol>() == null) {
                    single<RequestProtocol> { RequestProtocolImpl(get()) }
                }
                if (this@koinApplication.koin.scopeRegistry.rootScope.getOrNull<ConnectionRuntimeStorage>() == null) {
                    single<ConnectionRuntimeStorage> { ConnectionRuntimeStorage.getInstance(get()) }
                }
                if (this@koinApplication.koin.scopeRegistry.rootScope.getOrNull<ConnectionPersistentStorage>() == null) {
                    // This uses the context captured by the constructor, not a context looked up
                    // through androidContext.
                    single<ConnectionPersistentStorage> { ConnectionPersistentStorage.getInstance(context) }
                }
                if (this@koinApplication.koin.scopeRegistry.rootScope.getOrNull<AnalyticsEventsStorage>() == null) {
                    single<AnalyticsEventsStorage> { AnalyticsEventsStorage(context) }
                }
                if (this@koinApplication.koin.scopeRegistry.rootScope.getOrNull<AnalyticsDatabase>() == null) {
                    single<AnalyticsDatabase> { AnalyticsDatabase.getInstance(context) }
                }
                if (this@koinApplication.koin.scopeRegistry.rootScope.getOrNull<AnalyticsManager>() == null) {
                    single<AnalyticsManager> { AnalyticsManager.getInstance(get(), get(), get()) }
                }
                if (this@koinApplication.koin.scopeRegistry.rootScope.getOrNull<TapiSDKLogging>() == null) {
                    single<TapiSDKLogging> { TapiSDKLogging.getInstance(get()) }
                }
                if (this@koinApplication.koin.scopeRegistry.rootScope.getOrNull<SyncLogs>() == null) {
                    single<SyncLogs> { SyncLogsImpl(get(), get(), get()) }
                }
                if (this@koinApplication.koin.scopeRegistry.rootScope.getOrNull<TerminalDiscovery>() == null) {
                    // The four get() calls are matched to TerminalDiscovery's parameters by type.
                    // All of those types must be resolvable from this module.
                    single<TerminalDiscovery> { TerminalDiscovery(context, get(), get(), get(), get()) }
                }
                if (this@koinApplication.koin.scopeRegistry.rootScope.getOrNull<IAddressBroadcast>() == null) {
                    single<IAddressBroadcast> { AddressBroadcast(get(), get()) }
                }
            }
        )
    }

    val koin: Koin = koinApp.koin

    /**
     * The first access builds TapiSDKLogging and anything it resolves. Later accesses return that
     * same cached object.
     */
    val logger get() = koin.scopeRegistry.rootScope.get<TapiSDKLogging>()

    val analyticsManages get() = koin.scopeRegistry.rootScope.get<AnalyticsManager>()

    companion object {
        // @Volatile makes an instance written by one thread visible to the unlocked read on other
        // threads.
        @Volatile
        private var instance: SdkContext? = null

        // Uses double-checked locking: the lock is taken only while instance is null, and the
        // second check stops two racing threads from each building a container. After the first
        // call, the context argument is ignored.
        fun getInstance(context: Context): SdkContext {
            return instance ?: synchronized(this) {
                instance ?: SdkContext(context).also {
                    instance = it
                }
            }
        }

        // The built container, for callers without a context; throws before the first getInstance.
        val koin: Koin get() = checkNotNull(instance).koin
    }
}
