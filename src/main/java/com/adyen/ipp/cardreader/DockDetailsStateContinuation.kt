/*
 * Calls the view model's resolveDetails as a suspend function with a null DockState, reached
 * through a function-type cast, and ignores its result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DockDetailsScreenViewModel

class DockDetailsStateContinuation(private val viewModel: DockDetailsScreenViewModel) {
    suspend fun run() {
        (viewModel::resolveDetails as suspend (DockState?) -> Any?)(null)
    }
}
