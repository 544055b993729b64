/*
 * Startup agent contract that accepts foreground and background reports for the IPP and merchant
 * processes and publishes the resulting lifecycle state as a StateFlow.
 */
package com.adyen.ipp.core.android.app

import com.adyen.ipp.core.startup.StartupAgent
import kotlinx.coroutines.flow.StateFlow

public interface AppForegroundHandler : StartupAgent {
    public sealed interface LifecycleState {
        public data object Background : LifecycleState
        public data object Foreground : LifecycleState
    }

    public fun updateIppProcessState(newState: LifecycleState)
    public fun updateMerchantProcessState(newState: LifecycleState)
    public val state: StateFlow<LifecycleState>
}
