/*
 * Acts as a cold Flow: each collect call starts its own collection of the dock StateFlow. The call
 * wraps the given collector in DockDetailsStateCollector, so the collector receives only resolved
 * DockDetailsState values.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import com.adyen.ipp.cardreader.api.device.dock.DockState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

internal class DockDetailsStateFlow(
    private val flow: StateFlow<DockState>,
    private val model: DockDetailsScreenViewModel,
) : Flow<DockDetailsScreenViewModel.DockDetailsState> {

    /**
     * StateFlow collection never completes on its own, so this call returns only by cancellation
     * or an exception.
     */
    override suspend fun collect(collector: FlowCollector<DockDetailsScreenViewModel.DockDetailsState>) {
        flow.collect(
            DockDetailsStateCollector(
                downstream = collector,
                model = model,
            ),
        )
    }
}
