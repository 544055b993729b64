/*
 * Gives SDK manager subclasses their collaborators and a coroutine scope to run work in. Each
 * dependency below is resolved lazily through Koin, from the container that SdkContext keeps for
 * the given context. The scope is built from the injected dispatchers, and subclasses launch their
 * flow collectors in it.
 */
package com.fenvevo.tapi.sdk.manager

import android.content.Context
import com.fenvevo.tapi.sdk.AnalyticsManager
import com.fenvevo.tapi.sdk.core.coroutines.Dispatchers
import com.fenvevo.tapi.sdk.core.event.TapiSDKEventManager
import com.fenvevo.tapi.sdk.core.state.TapiSDKStateManager
import com.fenvevo.tapi.sdk.di.SdkContext
import com.fenvevo.tapi.sdk.domain.client.RequestProtocol
import com.fenvevo.tapi.sdk.logging.TapiSDKLogging
import com.fenvevo.tapi.sdk.manager.addressbroadcast.IAddressBroadcast
import com.fenvevo.tapi.sdk.manager.terminaldiscovery.ConnectionPersistentStorage
import com.fenvevo.tapi.sdk.manager.terminaldiscovery.ConnectionRuntimeStorage
import com.fenvevo.tapi.sdk.manager.terminaldiscovery.TerminalDiscovery
import com.fenvevo.tapi.sdk.worker.SyncLogs
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Used as base for injecting dependencies
 */
internal abstract class TapiSDKDependencyManager(protected val context: Context) : KoinComponent, CoroutineScope {

    /**
     * This is final so that every subclass resolves its dependencies from the per-context
     * SdkContext container and not from a global Koin instance.
     */
    final override fun getKoin() = SdkContext.getInstance(context).koin

    protected val dispatchers: Dispatchers by inject()
    /**
     * Reading dispatchers here resolves it while the object is being constructed. Because this is
     * a plain Job, a failing child coroutine cancels the whole scope.
     */
    override val coroutineContext = dispatchers.main + Job()

    protected val stateManager: TapiSDKStateManager by inject()
    protected val eventManager: TapiSDKEventManager by inject()
    protected val requestProtocol: RequestProtocol by inject()
    protected val connectionRuntimeStorage: ConnectionRuntimeStorage by inject()
    protected val connectionPersistentStorage: ConnectionPersistentStorage by inject()
    protected val analyticsManager: AnalyticsManager by inject()
    protected val terminalDiscovery: TerminalDiscovery by inject()
    protected val tapiSDKLogging: TapiSDKLogging by inject()
    protected val syncLogs: SyncLogs by inject()
    protected val addressBroadcast: IAddressBroadcast by inject()
}
