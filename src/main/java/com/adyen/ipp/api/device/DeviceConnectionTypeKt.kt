/*
 * Maps connection types to API peripheral strings: Dock becomes "dock", while Bluetooth and Usb
 * share one value.
 */
@file:JvmName("DeviceConnectionTypeKt")

package com.adyen.ipp.api.device

fun DeviceConnectionType.toApiPeripheralType(): String = when (this) {
    DeviceConnectionType.Dock -> "dock"
    DeviceConnectionType.Bluetooth, DeviceConnectionType.Usb -> ""
}
