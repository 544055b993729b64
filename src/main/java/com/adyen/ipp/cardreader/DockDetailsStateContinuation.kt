package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DockDetailsScreenViewModel

class DockDetailsStateContinuation(private val viewModel: DockDetailsScreenViewModel) {
    suspend fun run() {
        // Passes null to resolveDetails and discards any result.
        viewModel.resolveDetails(null)
    }
}
