/*
 * Runs a send loop for as long as the hook is started. The loop takes each group of remote logs
 * from the grouping logger, waits until the app is in the foreground, connected and authenticated,
 * and then posts the group's lines to the transaction log endpoint. onStart creates the scope at
 * most once and onStop cancels it, so a later onStart builds a fresh scope and loop. Each group
 * ends in success, or in failure with a requeue.
 */
package com.adyen.ipp.common

import com.adyen.ipp.api.internal.payment.data.api.CheckoutPosApi
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.logs.LineApiRequest
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.logs.LinesApiRequest
import com.adyen.ipp.core.android.app.AppForegroundHandler
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import com.adyen.ipp.core.logging.api.GroupingLogger
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.RemoteLog
import com.adyen.ipp.core.logging.api.d
import com.adyen.ipp.networking.api.ConnectivityStateHandler
import com.adyen.ipp.networking.api.authentication.AuthenticationStateHandler
import com.adyen.ipp.networking.api.authentication.domain.AuthenticationState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Used both as the hook's name and as the debug log tag.
 */
private const val TAG = "SyncDependencies"

/**
 * Startup agent that sends the grouped remote logs to the backend. A group waits until the app is
 * in the foreground, online and authenticated; a failed upload is queued again.
 */
internal class SyncDependencies(
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val appForegroundHandler: AppForegroundHandler,
    private val connectivityStateHandler: ConnectivityStateHandler,
    private val authenticationStateHandler: AuthenticationStateHandler,
    private val checkoutPosApi: CheckoutPosApi,
    private val groupingLogger: GroupingLogger<RemoteLog>,
    private val logger: Logger,
) : StartupHook {

    override val name: String = TAG

    /**
     * Null while stopped, and set from onStart until onStop; it is the only state shared between
     * the two calls.
     */
    private var scope: CoroutineScope? = null

    // The loop never ends, so it runs in its own scope rather than in onProcessing, which the
    // startup coordinator runs for one agent after another.
    override fun onStart() {
        // A second onStart while the loop is running returns here, so only one send loop exists at
        // a time.
        if (scope != null) return
        // With SupervisorJob, a failing child does not cancel the scope itself. The loop runs on
        // the IO dispatcher.
        scope = CoroutineScope(SupervisorJob() + dispatcherProvider.ioDispatcher).also {
            it.launch { sendGroups() }
        }
    }

    override fun onStop() {
        // Cancels the loop wherever it is suspended, including the readiness wait. Resetting to
        // null then lets onStart start again.
        scope?.cancel()
        scope = null
    }

    private suspend fun sendGroups() {
        // Groups arrive one at a time, and the block ends each group with either success or
        // failure.
        groupingLogger.whileReceiveGroups { group ->
            awaitReady()
            // Each log becomes one line made of its date as text, its category, its description
            // and the description of its level.
            val lines = group.logs.map {
                LineApiRequest(
                    time = it.log.date.toString(),
                    category = it.log.category,
                    description = it.log.description,
                    level = it.level.description,
                )
            }
            val result = checkoutPosApi.transactionLogs(LinesApiRequest(lines))
            logger.d(TAG, "log group ${group.groupId}: ${lines.size} lines, sent=${result.isOk}")
            // A failed upload asks for the group to be queued again, so it comes back on a later
            // pass instead of being lost.
            if (result.isOk) success() else failure(needToRequeue = true)
        }
    }

    /**
     * Suspends until foreground, Connected and Received all hold together. combine waits for each
     * flow to emit at least once, and first returns on the first true combination, at once if all
     * three already hold.
     */
    private suspend fun awaitReady() {
        combine(
            appForegroundHandler.state,
            connectivityStateHandler.state,
            authenticationStateHandler.state,
        ) { lifecycle, connection, authentication ->
            lifecycle == AppForegroundHandler.LifecycleState.Foreground &&
                connection == ConnectivityStateHandler.ConnectionState.Connected &&
                authentication is AuthenticationState.Received
        }.first { it }
    }
}
