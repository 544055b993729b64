/*
 * Function reference to pairDevice on a DiscoveredDevicesListScreenViewModel that does not call
 * the method directly. Instead it launches PairDeviceAction for the chosen device in the view
 * model's scope.
 */
package com.adyen.ipp.cardreader

import androidx.lifecycle.viewModelScope
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.Device
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DiscoveredDevicesListScreenViewModel
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.PairDeviceAction

import kotlin.jvm.internal.FunctionReferenceImpl

import kotlinx.coroutines.launch

class PairDeviceReference(
    viewModel: Any?
) : FunctionReferenceImpl(
    1,
    viewModel,
    DiscoveredDevicesListScreenViewModel::class.java,
    "pairDevice",
    "pairDevice(Lcom/adyen/ipp/cardreader/bluetooth/ui/internal/ui/Device;)V",
    0
), Function1<Device, Any?> {
    override fun invoke(device: Device) {
        val receiver = this.receiver as DiscoveredDevicesListScreenViewModel
        // invoke returns at once while pairing runs on the IO dispatcher. The work is cancelled
        // when the view model's scope is cleared.
        receiver.viewModelScope.launch(
            receiver.coroutineDispatcherProvider.ioDispatcher,
            block = PairDeviceAction(receiver, device)
        )
    }
}
