package com.adyen.ipp.core.android.app

import android.app.Activity
import android.app.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlin.math.max

/**
 * Tracks the app's foreground/background state across two processes:
 * - IPP process - this process (tracked automatically via the given [Application])
 * - Merchant/client process - tracked in other process; signaled via [updateMerchantProcessState]
 *
 * The app is considered foreground if ANY process is in foreground.
 *
 * @property application The application instance used to register lifecycle callbacks for the IPP process.
 * @property applicationScope A [CoroutineScope] used to convert the combined counter flows into a shared [StateFlow].
 */
public class DefaultAppForegroundHandler(
    override val name: String = "AppForegroundHandler",
    private val application: Application,
    applicationScope: CoroutineScope,
) : AppForegroundHandler {

    /**
     * Counts rather than flags, because several activities can be started at once. For example, A
     * starts, B starts, A stops: the count is 1, so the process is still foreground.
     */
    private val ippCounter = MutableStateFlow(0)
    private val merchantCounter = MutableStateFlow(0)

    private val lifecycleCallback = object : ActivityLifecycleCallbacksAdapter {
        // Uses started and stopped rather than resumed and paused, so a visible but unfocused
        // activity still counts as foreground.
        override fun onActivityStarted(activity: Activity) {
            updateIppProcessState(AppForegroundHandler.LifecycleState.Foreground)
        }
        override fun onActivityStopped(activity: Activity) {
            updateIppProcessState(AppForegroundHandler.LifecycleState.Background)
        }
    }

    /**
     * Lazily starts combining on the first collector and keeps running for the scope's lifetime.
     * Until then the value reads Background, even if a counter is above zero.
     */
    override val state: StateFlow<AppForegroundHandler.LifecycleState> = ippCounter.combine(merchantCounter) { ipp, merchant ->
        if (ipp > 0 || merchant > 0) AppForegroundHandler.LifecycleState.Foreground
        else AppForegroundHandler.LifecycleState.Background
    }.stateIn(applicationScope, SharingStarted.Lazily, AppForegroundHandler.LifecycleState.Background)

    /**
     * Activities started before this registration are never counted.
     */
    override fun onStart() {
        application.registerActivityLifecycleCallbacks(lifecycleCallback)
    }
    override fun onStop() {
        application.unregisterActivityLifecycleCallbacks(lifecycleCallback)
    }

    override fun updateIppProcessState(newState: AppForegroundHandler.LifecycleState) {
        // update retries on contention, so concurrent increments and decrements are not lost.
        ippCounter.update { count ->
            return@update if (newState == AppForegroundHandler.LifecycleState.Foreground) count + 1
            else max(count - 1, 0) // protects from negative counts
        }
    }

    /**
     * Nothing in this process tracks the merchant side. Each Foreground signal needs a matching
     * Background, or state stays Foreground.
     */
    override fun updateMerchantProcessState(newState: AppForegroundHandler.LifecycleState) {
        merchantCounter.update { count ->
            return@update if (newState == AppForegroundHandler.LifecycleState.Foreground) count + 1
            else max(count - 1, 0) // protects from negative counts
        }
    }
}
