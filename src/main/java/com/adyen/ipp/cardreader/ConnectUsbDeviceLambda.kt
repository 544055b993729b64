/*
 * Suspends the caller until the binder's callback, built from the continuation, resumes it with
 * the outcome of connecting the given USB device.
 */
package com.adyen.ipp.cardreader

import android.hardware.usb.UsbDevice
import com.adyen.ipp.cardreader.api.device.DeviceManagerBinder
import com.adyen.ipp.cardreader.device.toCallback
import kotlin.coroutines.suspendCoroutine

class ConnectUsbDeviceLambda(
    private val device: UsbDevice
) : suspend (DeviceManagerBinder) -> Unit {

    override suspend operator fun invoke(binder: DeviceManagerBinder) {
        // suspendCoroutine adds no timeout, so the caller stays suspended until that callback
        // fires.
        suspendCoroutine { cont ->
            binder.connectUsbDevice(
                device,
                cont.toCallback()
            )
        }
    }
}
