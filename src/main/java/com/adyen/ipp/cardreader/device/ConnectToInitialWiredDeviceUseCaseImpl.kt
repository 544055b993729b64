/*
 * Connects to the first USB device the system lists. The work runs on the IO dispatcher inside the
 * application scope, so invoke returns before the connection is attempted.
 */
package com.adyen.ipp.cardreader.device

import com.adyen.ipp.api.internal.device.ConnectToInitialWiredDeviceUseCase
import com.adyen.ipp.cardreader.api.device.DeviceManager
import com.adyen.ipp.cardreader.device.usb.UsbSystemInterface
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ConnectToInitialWiredDeviceUseCaseImpl(
    private val applicationScope: CoroutineScope,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    internal val deviceManager: DeviceManager,
    internal val usbSystemInterface: UsbSystemInterface
) : ConnectToInitialWiredDeviceUseCase {
    override fun invoke() {
        applicationScope.launch(coroutineDispatcherProvider.ioDispatcher) {
            // When no USB device is listed, nothing happens and no error is reported.
            usbSystemInterface.listDevices().firstOrNull()?.let {
                deviceManager.connect(it)
            }
        }
    }
}
