/*
 * Logs the call, then runs DisconnectReaderLambda with the view model inside the view model's
 * coroutine scope on its IO dispatcher, so the disconnect stays off the main thread and is
 * cancelled with that scope.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.lifecycle.viewModelScope

import com.adyen.ipp.cardreader.DisconnectReaderLambda
import com.adyen.ipp.core.logging.api.methodCall

import kotlinx.coroutines.launch

internal class DisconnectFromDeviceAction(
    private val model: KnownDevicesListScreenViewModel,
) : () -> Unit {
    override fun invoke() {
        model.logger.methodCall(tag = "PairedDevicesListScreenViewModel", method = "disconnectFromDevice")

        model.viewModelScope.launch(model.coroutineDispatcherProvider.ioDispatcher) {
            DisconnectReaderLambda(model)()
        }
    }
}
