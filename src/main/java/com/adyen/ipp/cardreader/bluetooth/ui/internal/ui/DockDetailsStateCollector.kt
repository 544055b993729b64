/*
 * Adapts a DockState collector to a DockDetailsState collector: the model resolves each incoming
 * state, and the result is emitted downstream in arrival order.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import com.adyen.ipp.cardreader.api.device.dock.DockState
import kotlinx.coroutines.flow.FlowCollector

internal class DockDetailsStateCollector(
    private val downstream: FlowCollector<DockDetailsScreenViewModel.DockDetailsState>,
    private val model: DockDetailsScreenViewModel,
) : FlowCollector<DockState> {

    /**
     * The next state is taken only after this one is resolved and emitted downstream.
     */
    override suspend fun emit(value: DockState) {
        val details = model.resolveDetails(value)
        downstream.emit(details)
    }
}
