/*
 * Suspends the caller until the binder's callback, built from the continuation, resumes it with
 * the outcome of connecting to the given USB accessory dock.
 */
package com.adyen.ipp.cardreader

import android.hardware.usb.UsbAccessory
import com.adyen.ipp.cardreader.api.device.DeviceManagerBinder
import com.adyen.ipp.cardreader.device.toCallback
import kotlin.coroutines.suspendCoroutine

class ConnectDockLambda(
    private val accessory: UsbAccessory
) : suspend (DeviceManagerBinder) -> Unit {

    override suspend operator fun invoke(binder: DeviceManagerBinder) {
        suspendCoroutine { cont ->
            binder.connectToDock(
                accessory,
                cont.toCallback()
            )
        }
    }
}
