/*
 * Implements the USB interface by delegating to the platform UsbManager. Permission requests build
 * a broadcast PendingIntent whose flags depend on the Android version and pass it to UsbManager,
 * which later broadcasts the user's answer. Accessories and devices use different actions, so a
 * receiver can tell the two results apart.
 */
package com.adyen.ipp.cardreader.device.usb

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.ParcelFileDescriptor

internal class UsbSystemInterfaceImpl(
    private val usbManager: UsbManager,
) : UsbSystemInterface {
    override fun listAccessories(): List<UsbAccessory> {
        // accessoryList is null when no accessory is attached, so this returns an empty list
        // instead.
        return usbManager.accessoryList?.toList() ?: listOf()
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    override fun requestAccessoryPermission(
        usbAccessory: UsbAccessory,
        context: Context,
    ) {
        // The system adds extras to the permission intent, so it has to stay mutable
        val flags =
            when {
                // From Android 14, a mutable PendingIntent wrapping an implicit Intent also needs
                // FLAG_ALLOW_UNSAFE_IMPLICIT_INTENT, or creating it fails; from Android 12,
                // mutability must be stated explicitly.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_ALLOW_UNSAFE_IMPLICIT_INTENT
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> PendingIntent.FLAG_MUTABLE
                else -> 0
            }
        val pendingIntent =
            PendingIntent.getBroadcast(
                context.applicationContext,
                0,
                Intent(ACTION_USB_COMMUNICATE_PERMISSION),
                flags,
            )

        // Returns at once; the outcome arrives later as a broadcast of this intent, with extras
        // added by the system.
        usbManager.requestPermission(usbAccessory, pendingIntent)
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    override fun requestDevicePermission(
        usbDevice: UsbDevice,
        context: Context,
    ) {
        val flags =
            when {
                // Same version rules as the accessory request.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_ALLOW_UNSAFE_IMPLICIT_INTENT
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> PendingIntent.FLAG_MUTABLE
                else -> 0
            }
        val pendingIntent =
            PendingIntent.getBroadcast(
                context.applicationContext,
                0,
                Intent(ACTION_USB_COMMUNICATE_PERMISSION_NYC_1),
                flags,
            )

        usbManager.requestPermission(usbDevice, pendingIntent)
    }

    override fun hasAccessoryPermission(usbAccessory: UsbAccessory): Boolean {
        return usbManager.hasPermission(usbAccessory)
    }

    override fun hasDevicePermission(usbDevice: UsbDevice): Boolean {
        return usbManager.hasPermission(usbDevice)
    }

    override fun openAccessory(usbAccessory: UsbAccessory): ParcelFileDescriptor? {
        return usbManager.openAccessory(usbAccessory)
    }

    override fun listDevices(): List<UsbDevice> {
        // deviceList maps device names to devices; only the devices are kept, in the map's
        // iteration order.
        return usbManager.deviceList.values.toList()
    }

    companion object {
        private const val ACTION_USB_COMMUNICATE_PERMISSION =
            "com.adyen.ipp.cardreader.dock.USB_PERMISSION"
        private const val ACTION_USB_COMMUNICATE_PERMISSION_NYC_1 =
            "com.adyen.ipp.cardreader.nyc1.USB_PERMISSION"
    }
}
