/*
 * Collects the SDK state flow, logging each state before handing it to
 * SumUpManager.updateSdkState.
 */
package com.velmeren.Syncronization.Specific.Sumup

import com.velmeren.isskit.Helpers.LogManager
import com.fenvevo.tapi.sdk.core.state.TapiSDKState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes SDK state updates to [SumUpManager] on the main thread
 */
internal object SdkStateCollector : FlowCollector<TapiSDKState> {
    override suspend fun emit(state: TapiSDKState) {
        LogManager.logWithPrefix("SumUp", "SDK state: $state")
        // emit suspends until the update has run on Main, so states are applied one at a time and
        // in order.
        withContext(Dispatchers.Main) { SumUpManager.updateSdkState(state) }
    }
}
