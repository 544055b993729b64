/*
 * Wraps the platform Bluetooth calls the scanner needs: starting an LE scan with filters, settings
 * and a callback, stopping a scan by its callback, checking whether Bluetooth is on, and listing
 * bonded devices.
 */
package com.adyen.ipp.cardreader.device.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings

interface BluetoothSystemInterface {
    @SuppressLint("MissingPermission")
    fun stopScan(leScanCallback: ScanCallback)

    @SuppressLint("MissingPermission")
    fun startScanWithFilters(filters: List<ScanFilter>, settings: ScanSettings, callback: ScanCallback)
    fun isBluetoothEnabled(): Boolean

    fun getBondedDevices(): Set<BluetoothDevice>
}
