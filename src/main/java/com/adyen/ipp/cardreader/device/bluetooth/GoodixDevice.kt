package com.adyen.ipp.cardreader.device.bluetooth

import android.bluetooth.BluetoothDevice

/**
 * Equality compares both fields, so one device in another bank counts as a different value.
 */
data class GoodixDevice(
    // The bluetooth device to communicate with.
    val bluetoothDevice: BluetoothDevice,

    // The firmware bank of the goodix bluetooth module.
    val bank: GoodixBluetoothFirmwareBank,
)
