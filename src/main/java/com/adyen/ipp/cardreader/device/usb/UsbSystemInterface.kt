/*
 * Puts Android USB access behind an interface, so callers can list accessories and devices,
 * request and check permission for them, and open an accessory without using UsbManager
 * themselves.
 */
package com.adyen.ipp.cardreader.device.usb

import android.content.Context
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbDevice
import android.os.ParcelFileDescriptor

interface UsbSystemInterface {
    fun listAccessories(): List<UsbAccessory>

    fun requestAccessoryPermission(
        usbAccessory: UsbAccessory,
        context: Context,
    )

    fun requestDevicePermission(
        usbDevice: UsbDevice,
        context: Context,
    )

    fun hasAccessoryPermission(usbAccessory: UsbAccessory): Boolean

    fun hasDevicePermission(usbDevice: UsbDevice): Boolean

    fun openAccessory(usbAccessory: UsbAccessory): ParcelFileDescriptor?

    fun listDevices(): List<UsbDevice>

    /**
     * Empty companion, so extension members can be declared on the interface type.
     */
    companion object
}
