/*
 * Listens for the broadcasts that carry the result of a USB permission request and, when access
 * was granted, starts a connection. A USB device goes to deviceManager.connect and a USB accessory
 * goes to connectToDock. start registers both receivers through BroadcastManager and stop
 * unregisters them, so results are handled only between those calls. Each connection attempt is
 * launched in the application scope on the IO dispatcher, which lets onReceive return at once and
 * lets the attempt outlive the broadcast. A denied request is only logged, and a broadcast without
 * the expected extra is ignored.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import androidx.core.content.IntentCompat
import com.adyen.ipp.api.internal.utils.PermissionsHandler
import com.adyen.ipp.cardreader.api.device.DeviceManager
import com.adyen.ipp.core.android.BroadcastManager
import com.adyen.ipp.core.android.BroadcastManager.RegisterSpec
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.d
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PermissionsHandlerImpl(
    private val applicationScope: CoroutineScope,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    internal val deviceManager: DeviceManager,
    private val broadcastManager: BroadcastManager,
    private val logger: Logger,
) : PermissionsHandler {

    /**
     * Handles the result broadcast for a USB device; an intent without a UsbDevice under
     * EXTRA_DEVICE does nothing at all.
     */
    private val usbPermissionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            logger.d(TAG, "usbPermissionReceiver onReceive called.")
            // Here this is the receiver object, so the lock only serializes calls to this
            // receiver. Because launch returns immediately, deviceManager.connect runs after the
            // lock is released and is not guarded by it.
            synchronized(this) {
                IntentCompat.getParcelableExtra(intent, UsbManager.EXTRA_DEVICE, UsbDevice::class.java)?.let { usbDevice ->
                    val granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                    when {
                        granted -> {
                            logger.d(TAG, "permission GRANTED for device $usbDevice")
                            applicationScope.launch(coroutineDispatcherProvider.ioDispatcher) {
                                deviceManager.connect(usbDevice)
                            }
                        }
                        else -> logger.d(TAG, "Permission denied for device $usbDevice.")
                    }
                }
            }
        }
    }

    /**
     * Follows the same flow as usbPermissionReceiver, but reads EXTRA_ACCESSORY and hands the
     * accessory to connectToDock instead.
     */
    private val usbAccessoryPermissionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            logger.d(TAG, "usbPermissionReceiver onReceive called.")
            synchronized(this) {
                IntentCompat.getParcelableExtra(intent, UsbManager.EXTRA_ACCESSORY, UsbAccessory::class.java)?.let { usbAccessory ->
                    val granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                    when {
                        granted -> {
                            logger.d(TAG, "permission GRANTED for usbAccessory $usbAccessory")
                            applicationScope.launch(coroutineDispatcherProvider.ioDispatcher) {
                                deviceManager.connectToDock(usbAccessory)
                            }
                        }
                        else -> logger.d(TAG, "Permission denied for usbAccessory $usbAccessory.")
                    }
                }
            }
        }
    }

    /**
     * Each receiver gets its own action filter, so a device result never reaches the accessory
     * receiver and an accessory result never reaches the device receiver.
     */
    private fun RegisterSpec.registerReceivers() {
        usbPermissionReceiver.filterBy(
            filter = IntentFilter("com.adyen.ipp.cardreader.nyc1.USB_PERMISSION")
        )
        usbAccessoryPermissionReceiver.filterBy(
            filter = IntentFilter("com.adyen.ipp.cardreader.dock.USB_PERMISSION")
        )
    }

    /**
     * Both receivers are registered together inside the RegisterSpec lambda, so neither can be
     * active without the other.
     */
    override fun start() {
        broadcastManager.register { registerReceivers() }
    }

    /**
     * Passes both receivers in one call, matching the pair registered in start.
     */
    override fun stop() {
        broadcastManager.unregister(usbPermissionReceiver, usbAccessoryPermissionReceiver)
    }

}

private const val TAG = "PermissionsHandlerImpl"
