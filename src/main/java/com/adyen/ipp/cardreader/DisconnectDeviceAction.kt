/*
 * Suspend block that logs a disconnect call, disconnects through the view model's device manager
 * and then runs the completion callback.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DeviceDetailsScreenViewModel
import com.adyen.ipp.core.logging.api.methodCall

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class DisconnectDeviceAction(
    private val viewModel: DeviceDetailsScreenViewModel,
    private val onComplete: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        this@DisconnectDeviceAction.viewModel.logger.methodCall(
            "DeviceDetailsScreenViewModel",
            "disconnect"
        )
        
        this@DisconnectDeviceAction.viewModel.deviceManager.disconnect()
        
        // onComplete runs on the main dispatcher, so it can touch UI state. It runs only after
        // disconnect returns, and not at all if disconnect throws.
        withContext(this@DisconnectDeviceAction.viewModel.dispatcherProvider.mainDispatcher) {
            onComplete()
        }
    }
}
