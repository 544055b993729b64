/*
 * Sealed, parcelable set of the three ways a reader can be reached. Each variant wraps the
 * Bluetooth device, the USB device or the dock pin pad id it came through.
 */
package com.adyen.ipp.cardreader.api.device

import android.bluetooth.BluetoothDevice
import android.hardware.usb.UsbDevice
import android.os.Parcelable

import com.adyen.ipp.cardreader.api.device.dock.DockPinPadId

import kotlinx.parcelize.Parcelize

/**
 * Describes how a card reader is connected.
 */
sealed interface CardReaderConnection : Parcelable {

    /**
     * Parcelize generates the Parcelable code, writing the wrapped value into the parcel.
     */
    @Parcelize
    data class BluetoothConnection(val bluetoothDevice: BluetoothDevice) : CardReaderConnection

    @Parcelize
    data class UsbConnection(val usbDevice: UsbDevice) : CardReaderConnection

    @Parcelize
    data class DockConnection(val dockPinPadSource: DockPinPadId) : CardReaderConnection
}
