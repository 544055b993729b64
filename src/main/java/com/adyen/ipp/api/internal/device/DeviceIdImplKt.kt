/*
 * Converts Android Bluetooth and USB device objects into DeviceId values tagged with their
 * connection type.
 */
@file:JvmName("DeviceIdImplKt")

package com.adyen.ipp.api.internal.device

import android.bluetooth.BluetoothDevice
import android.hardware.usb.UsbDevice
import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.api.device.DeviceId

internal fun BluetoothDevice.toDeviceId(): DeviceId {
    return DeviceIdImpl(address, DeviceConnectionType.Bluetooth)
}

internal fun UsbDevice.toDeviceId(): DeviceId {
    // The numeric USB device id is turned into a string to fit the String id field.
    return DeviceIdImpl(deviceId.toString(), DeviceConnectionType.Usb)
}
