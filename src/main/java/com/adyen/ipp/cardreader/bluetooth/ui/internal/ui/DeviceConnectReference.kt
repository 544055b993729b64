/*
 * Invoking it with a device logs the call and starts SelectAndConnectReader for that device on the
 * model's IO dispatcher, then returns at once.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.lifecycle.viewModelScope
import com.adyen.ipp.cardreader.SelectAndConnectReader
import com.adyen.ipp.core.logging.api.methodCall
import kotlinx.coroutines.launch

class DeviceConnectReference(private val model: KnownDevicesListScreenViewModel) : (Device) -> Unit {
    override fun invoke(requiredDevice: Device) {
        model.logger.methodCall("PairedDevicesListScreenViewModel", "connectToDevice")
        // Runs in viewModelScope, so clearing the view model cancels the connection attempt.
        model.viewModelScope.launch(model.coroutineDispatcherProvider.ioDispatcher) {
            SelectAndConnectReader(model, requiredDevice).invoke(this)
        }
    }
}
