/*
 * Maps each CardReaderConnection variant to the matching DeviceConnectionType: Bluetooth, USB or
 * dock. The when has no else branch, so it compiles only while every variant is covered.
 */
@file:JvmName("CardReaderDataKt")

package com.adyen.ipp.cardreader.device

import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.cardreader.api.device.CardReaderConnection

internal fun CardReaderConnection.toDeviceConnectionType() =
    when (this) {
        is CardReaderConnection.BluetoothConnection -> DeviceConnectionType.Bluetooth
        is CardReaderConnection.UsbConnection -> DeviceConnectionType.Usb
        is CardReaderConnection.DockConnection -> DeviceConnectionType.Dock
    }
