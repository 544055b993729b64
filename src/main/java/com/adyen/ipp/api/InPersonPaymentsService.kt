/*
 * Runs the payments IPC endpoint as a bound Android service. onBind wires an IpcHandlerAdapter
 * around an InPersonPaymentsRemote and starts optional authentication handling, and onUnbind
 * undoes the coordinator and authentication steps. Each incoming message is handed to that adapter
 * on a coroutine in the application scope. Collaborators come from IppContainer through property
 * delegates.
 */
package com.adyen.ipp.api

import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import androidx.core.content.IntentCompat
import com.adyen.ipp.api.di.IppContainer
import com.adyen.ipp.authentication.AuthenticationHandler
import com.adyen.ipp.core.android.ipc.MessengerService
import com.adyen.ipp.core.android.ipc.ProcessInitializer
import com.adyen.ipp.core.android.ipc.verifyProcess
import com.adyen.ipp.core.di.Container
import com.adyen.ipp.core.di.propertyDelegateProvider
import com.adyen.ipp.core.di.container.AppContainer
import com.adyen.ipp.ipc.InPersonPaymentsRemote
import com.adyen.ipp.logging.LoggingExceptionHandler
import com.adyen.ipp.maa.api.MonitoringManager
import com.adyen.ipp.maa.api.SensitiveDataHolderCoordinator
import com.adyen.ipp.pos.IpcHandlerAdapter
import com.adyen.ipp.startup.StartupCoordinator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class InPersonPaymentsService internal constructor() : MessengerService() {

    init {
        // Runs at construction, before onCreate and before any bind or message callback.
        ProcessInitializer.initializeLibraries()
    }

    /**
     * handleMessageRequest launches every message in this scope, so it returns without waiting for
     * the handling to finish.
     */
    private val coroutineScope: CoroutineScope by propertyDelegateProvider(
        IppContainer, CoroutineScope::class, "application_scope", Container.Direction.Downwards
    )

    private val startupCoordinator: StartupCoordinator by propertyDelegateProvider(
        IppContainer, StartupCoordinator::class, "", Container.Direction.Downwards
    )
    private val sensitiveDataHolderCoordinator: SensitiveDataHolderCoordinator by propertyDelegateProvider(
        IppContainer, SensitiveDataHolderCoordinator::class, "", Container.Direction.Downwards
    )
    private val authenticationHandler: AuthenticationHandler by propertyDelegateProvider(
        IppContainer, AuthenticationHandler::class, "", Container.Direction.Downwards
    )
    private val loggingExceptionHandler: LoggingExceptionHandler by propertyDelegateProvider(
        IppContainer, LoggingExceptionHandler::class, "", Container.Direction.Downwards
    )

    override suspend fun handleMessageRequest(
        uniqueId: Int,
        typeId: Int,
        data: Bundle,
        reply: (Bundle) -> Unit,
    ) {
        // Because of the safe call, a message that arrives before the first onBind is dropped and
        // its reply is never called.
        coroutineScope.launch {
            inPersonPaymentsHandler?.handleMessage(typeId, data, reply)
        }
    }

    /**
     * This is set on every bind and never cleared in this class, so each rebind replaces it with
     * an adapter over a newly chosen remote.
     */
    private var inPersonPaymentsHandler: IpcHandlerAdapter? = null

    override fun onBind(intent: Intent): IBinder? {
        // Setup runs only when the base class returns a binder; a null result skips all of it and
        // is returned unchanged.
        return super.onBind(intent)?.apply {
            startupCoordinator.onServiceBound()
            sensitiveDataHolderCoordinator.registerSensitiveDataHolders()
            // A remote implementation supplied in the intent overrides the one from the container.
            val remote: InPersonPaymentsRemote = if (intent.hasExtra("com.adyen.ipp.ipc.EXTRA_TEST_REMOTE_IMPL")) {
                // requireNotNull fails when the extra is present but reads as null, and the cast
                // fails when its object is not an InPersonPaymentsRemote.
                requireNotNull(
                    IntentCompat.getParcelableExtra(intent, "com.adyen.ipp.ipc.EXTRA_TEST_REMOTE_IMPL", Any::class.java)
                ) as InPersonPaymentsRemote
            } else {
                val containerRemote: InPersonPaymentsRemote by propertyDelegateProvider(
                    IppContainer, InPersonPaymentsRemote::class, "", Container.Direction.Downwards
                )
                containerRemote
            }
            inPersonPaymentsHandler = IpcHandlerAdapter(remote)

            // Authentication handling starts only when the intent carries this extra; onUnbind
            // stops it.
            IntentCompat.getParcelableExtra(intent, "com.adyen.ipp.ipc.EXTRA_AUTH_SERVICE_INTENT", Intent::class.java)
                ?.let { authenticationHandler.startHandling(this@InPersonPaymentsService, it) }

            // Replaces the process-wide default uncaught-exception handler again on every bind.
            Thread.setDefaultUncaughtExceptionHandler(loggingExceptionHandler)
        }
    }

    override fun onCreate() {
        super.onCreate()
        verifyProcess()
        // This runs before the monitoring manager below is resolved from the container.
        AppContainer.initialize(this)
        val monitoringManager: MonitoringManager by propertyDelegateProvider(
            IppContainer, MonitoringManager::class, "", Container.Direction.Downwards
        )
        monitoringManager // touch to initialize monitoring
    }

    override fun onUnbind(intent: Intent?): Boolean {
        startupCoordinator.onServiceUnbound()
        authenticationHandler.stopHandling(this)
        return super.onUnbind(intent)
    }
}
