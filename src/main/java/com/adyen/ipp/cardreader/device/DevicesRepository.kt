package com.adyen.ipp.cardreader.device

import android.bluetooth.BluetoothDevice
import com.adyen.ipp.api.device.DeviceConnectionType

interface DevicesRepository {
    fun getDevices(): List<CardReaderData>
    fun getDevicesByType(deviceType: DeviceConnectionType?): List<CardReaderData>
    /**
     * Stores the identifier of the device that connected last.
     */
    suspend fun findDevice(deviceIdentifier: String)
    /**
     * The bonded device whose identifier was stored, or null when none matches.
     */
    suspend fun refreshDevices(): BluetoothDevice?
}
