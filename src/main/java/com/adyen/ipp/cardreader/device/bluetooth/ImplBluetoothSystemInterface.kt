package com.adyen.ipp.cardreader.device.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.e

class ImplBluetoothSystemInterface(
    private val bluetoothManager: BluetoothManager,
    private val logger: Logger
) : BluetoothSystemInterface {

    private companion object {
        private const val TAG = "ImplBluetoothSystemInterface"
    }

    /**
     * Read from the adapter on each access, so the scanner used is the one the adapter returns
     * now; later adapter changes are picked up.
     */
    private val leScanner get() = bluetoothManager.adapter.bluetoothLeScanner

    override fun stopScan(leScanCallback: ScanCallback) {
        leScanner.stopScan(leScanCallback)
    }

    override fun startScanWithFilters(
        filters: List<ScanFilter>,
        settings: ScanSettings,
        callback: ScanCallback
    ) {
        leScanner.startScan(filters, settings, callback)
    }

    override fun isBluetoothEnabled(): Boolean {
        // Read from the adapter on every call, like the scanner.
        return bluetoothManager.adapter.isEnabled
    }

    override fun getBondedDevices(): Set<BluetoothDevice> {
        try {
            // The !! turns a null set into a NullPointerException, which is not caught here; only
            // a missing permission falls back to an empty set.
            return bluetoothManager.adapter.bondedDevices!!
        } catch (e: SecurityException) {
            // This function needs Bluetooth permissions.
            logger.e(
                TAG,
                "Bluetooth permissions are not granted.",
                e
            )
            // Callers cannot tell a missing permission from having no bonded devices.
            return emptySet()
        }
    }
}
