/*
 * Logs the call, then runs ConnectToSelectedReader with the view model inside the view model's
 * coroutine scope on its IO dispatcher, so the connection work stays off the main thread and is
 * cancelled with that scope.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.lifecycle.viewModelScope

import com.adyen.ipp.cardreader.ConnectToSelectedReader
import com.adyen.ipp.core.logging.api.methodCall

import kotlinx.coroutines.launch

internal class ConnectToActiveUsbDeviceAction(
    private val model: KnownDevicesListScreenViewModel,
) : () -> Unit {
    override fun invoke() {
        model.logger.methodCall(tag = "PairedDevicesListScreenViewModel", method = "connectToActiveUsbDevice")

        model.viewModelScope.launch(model.coroutineDispatcherProvider.ioDispatcher) {
            ConnectToSelectedReader(model)(this)
        }
    }
}
