/*
 * Handles USB attach intents by choosing the matching DeviceManager call for a plain USB device or
 * a USB accessory. The call is captured in onResume as a suspend lambda. launchWithDependencies
 * then resolves a coroutine scope, a dispatcher provider and the DeviceManager from
 * CardReaderContainer and runs the lambda on the default dispatcher. The activity finishes on
 * every path, including unknown actions and missing extras, without waiting for the connection.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal

import android.app.Activity
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbDevice
import androidx.core.content.IntentCompat
import com.adyen.ipp.cardreader.api.device.DeviceManager
import com.adyen.ipp.cardreader.api.di.CardReaderContainer
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import com.adyen.ipp.core.di.Container
import com.adyen.ipp.core.di.propertyDelegateProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Hands an attached USB device or USB accessory from the launching intent
 * to the [DeviceManager] and closes itself.
 * */
public class USBPermissionActivity : Activity() {

    override fun onResume() {
        super.onResume()

        // if intent is null close.
        val intent = this.intent ?: return finish()

        // Assigned once in each handled branch; the else branch returns, so the value is always
        // set when it is used below.
        val logic: suspend (DeviceManager) -> Unit
        when (intent.action) {
            ACTION_USB_DEVICE_ATTACHED -> {
                // IntentCompat provides a typed lookup that also works on older platform versions;
                // if the extra is missing, the activity just closes.
                val device = IntentCompat.getParcelableExtra(
                    intent,
                    "device",
                    UsbDevice::class.java
                ) ?: return finish()

                logic = { deviceManager -> deviceManager.connect(device) }
            }

            ACTION_USB_ACCESSORY_ATTACHED -> {
                val accessory = IntentCompat.getParcelableExtra(
                    intent,
                    "accessory",
                    UsbAccessory::class.java
                ) ?: return finish()

                logic = { deviceManager -> deviceManager.connectToDock(accessory) }
            }

            else -> return finish()
        }


        // Only failures thrown while resolving dependencies or starting the coroutine can reach
        // this catch. The action runs inside the launched coroutine, so its errors go to that
        // scope instead.
        try {
            launchWithDependencies(logic)
        } catch (e: Exception) {
            // Ignored: the activity closes either way.
        }
        // Called right after launching, without waiting; nothing here cancels the coroutine when
        // the activity goes away.
        finish()
    }

    private companion object {
        const val ACTION_USB_DEVICE_ATTACHED = "android.hardware.usb.action.USB_DEVICE_ATTACHED"
        const val ACTION_USB_ACCESSORY_ATTACHED =
            "android.hardware.usb.action.USB_ACCESSORY_ATTACHED"

        /**
         * Each dependency is looked up in CardReaderContainer by type, and the scope is also
         * looked up by a name.
         */
        fun launchWithDependencies(action: suspend (DeviceManager) -> Unit) {
            val coroutineScope: CoroutineScope by propertyDelegateProvider(
                CardReaderContainer,
                CoroutineScope::class,
                "application_scope",
                Container.Direction.Downwards
            )
            val coroutineDispatcherProvider: CoroutineDispatcherProvider by propertyDelegateProvider(
                CardReaderContainer,
                CoroutineDispatcherProvider::class,
                "",
                Container.Direction.Downwards
            )
            val deviceManager: DeviceManager by propertyDelegateProvider(
                CardReaderContainer,
                DeviceManager::class,
                "",
                Container.Direction.Downwards
            )
            coroutineScope.launch(coroutineDispatcherProvider.defaultDispatcher) {
                action(deviceManager)
            }
        }
    }
}
