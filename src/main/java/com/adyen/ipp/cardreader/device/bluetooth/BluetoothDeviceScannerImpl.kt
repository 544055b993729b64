/*
 * Runs Bluetooth LE discovery for card readers once Bluetooth, permissions and location allow it.
 * Each public discovery method returns a one-element failed flow when a precondition fails.
 * Otherwise it builds its flow from a scan-flow class that receives this instance. The internal
 * fields hold state shared with that code and with the ScanCallback objects built in the
 * companion. One callback matches a single address, one accumulates unbonded devices sorted by
 * signal strength, and one matches a loader-mode name and reads a firmware bank from manufacturer
 * data. stopDiscovery cancels the stored producer, which starts as null.
 */
package com.adyen.ipp.cardreader.device.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.location.LocationManager
import android.os.Build
import com.adyen.ipp.cardreader.BluetoothLeScanFlow
import com.adyen.ipp.cardreader.BluetoothScanFlow
import com.adyen.ipp.cardreader.GoodixScanFlow
import com.adyen.ipp.cardreader.device.CardReaderDiscoveredInfoData
import com.adyen.ipp.cardreader.device.mirivo.MirivoService
import com.adyen.ipp.cardreader.device.formatDeviceName
import com.adyen.ipp.cardreader.device.toDiscoveredInfo
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.d
import com.adyen.ipp.core.logging.api.v
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOf

class BluetoothDeviceScannerImpl(
    internal val bluetoothSystemInterface: BluetoothSystemInterface,
    private val locationManager: LocationManager,
    private val bluetoothPermissionManager: BluetoothPermissionManager,
    internal val logger: Logger
) : BluetoothDeviceScanner {

    /**
     * Producer of a running scan flow, if one has been stored; stopDiscovery cancels it and does
     * nothing while it is null.
     */
    internal var producer: ProducerScope<*>? = null
    /**
     * Points at the file-level defaultScanSettings object, so every instance uses the same
     * low-latency settings.
     */
    internal val scanSettings: ScanSettings = defaultScanSettings

    internal val defaultScanFilter: ScanFilter = MirivoService.defaultScanFilter()
    /**
     * Keyed by device address. The LE scan callback skips addresses already present, so the first
     * usable result for a device is kept and later results with a newer RSSI are ignored.
     */
    internal val discoveredDevices = hashMapOf<String, CardReaderDiscoveredInfoData>()

    /**
     * Returns the first failed precondition, checked in this order: Bluetooth enabled, location
     * permission, nearby-scan permission, location enabled. Returns null when scanning may start.
     * Example: with Bluetooth off and permissions missing, the result is only BluetoothDisabled.
     */
    fun checkScanAvailability(): BluetoothDiscoveryError? {
        val locationEnabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Location providers are not checked from API 31 on
            true
        } else {
            // An exception from the provider query counts as that provider being off.
            val gps = try {
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            } catch (e: Exception) {
                false
            }
            val net = try {
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            } catch (e: Exception) {
                false
            }

            // Before API 31, either the GPS or the network provider being enabled is enough.
            gps || net
        }

        return when {
            !bluetoothSystemInterface.isBluetoothEnabled() -> BluetoothDiscoveryError.BluetoothDisabled()
            !bluetoothPermissionManager.hasLocationPermissions() -> BluetoothDiscoveryError.MissingLocationPermissions()
            !bluetoothPermissionManager.hasScanNearbyDevicesPermission() -> BluetoothDiscoveryError.MissingScanNearbyDevicesPermissions()
            !locationEnabled -> BluetoothDiscoveryError.LocationDisabled()
            else -> null
        }
    }

    override fun discoverByAddress(address: String): Flow<Result<CardReaderDiscoveredInfoData>> {
        // A failed check becomes a flow holding the failure, so collectors receive the error as a
        // Result instead of a thrown exception.
        return checkScanAvailability()?.let { error -> flowOf(Result.failure(error)) }
            ?: callbackFlow { BluetoothLeScanFlow(this@BluetoothDeviceScannerImpl, address)(this) }
    }

    override fun discoverByLoaderMode(loaderModeName: String): Flow<Result<GoodixDevice>> {
        return checkScanAvailability()?.let { error -> flowOf(Result.failure(error)) }
            ?: callbackFlow { GoodixScanFlow(this@BluetoothDeviceScannerImpl, loaderModeName)(this) }
    }

    override fun stopDiscovery() {
        producer?.cancel()
    }

    override fun discoverDevices(): Flow<Result<List<CardReaderDiscoveredInfoData>>> {
        // Unlike the other two methods, this one returns the flow that BluetoothScanFlow builds,
        // without wrapping it in callbackFlow.
        return checkScanAvailability()?.let { error -> flowOf(Result.failure(error)) }
            ?: BluetoothScanFlow(this@BluetoothDeviceScannerImpl)()
    }

    companion object {
        /**
         * Builds a callback that reports only results whose device address equals the given one.
         * It drops results that toDiscoveredInfo maps to null, reports no scan failures and never
         * uses impl.
         */
        fun createDiscoverByAddressCallback(
            impl: BluetoothDeviceScannerImpl,
            address: String,
            callback: (Result<CardReaderDiscoveredInfoData>) -> Unit
        ): ScanCallback {
            return object : ScanCallback() {
                override fun onScanResult(callbackType: Int, result: ScanResult?) {
                    super.onScanResult(callbackType, result)

                    // A null result or device makes the address null, so the comparison fails and
                    // nothing is reported.
                    if (result?.device?.address == address) {
                        val item = result.toDiscoveredInfo()
                        if (item != null)
                            callback(Result.success(item))
                    }
                }
            }
        }

        /**
         * Builds the general-discovery callback. Each newly seen, unbonded device is stored in
         * impl.discoveredDevices, and the whole list is then reported again, strongest signal
         * first.
         */
        fun createLeScanCallback(impl: BluetoothDeviceScannerImpl, callback: (Result<List<CardReaderDiscoveredInfoData>>) -> Unit): ScanCallback {
            return object : ScanCallback() {
                override fun onScanFailed(errorCode: Int) {
                    super.onScanFailed(errorCode)

                    // Only the too-frequent code gets its own error; every other code maps to
                    // GenericScanError.
                    val e = when (errorCode) {
                        ScanCallback.SCAN_FAILED_SCANNING_TOO_FREQUENTLY -> BluetoothDiscoveryError.ScanningTooFrequentlyError()
                        else -> BluetoothDiscoveryError.GenericScanError()
                    }
                    callback(Result.failure(e))
                }

                override fun onScanResult(callbackType: Int, result: ScanResult) {
                    super.onScanResult(callbackType, result)
                    // Already-seen addresses return before logging, so the list is resent only
                    // when it grows.
                    if (impl.discoveredDevices.containsKey(result.device.address)) return

                    try {
                        impl.logger.v("BluetoothLEDeviceScanner", "New BLE item found ${result.device.name} - ${result.rssi}")
                        // Bonded devices are dropped without being stored, so they are checked
                        // again on every later result.
                        if (result.device.bondState == BluetoothDevice.BOND_BONDED) return

                        val item = result.toDiscoveredInfo() ?: return
                        impl.discoveredDevices[result.device.address] = item
                        // Sorting by negated signalStrength gives descending order; for example,
                        // strengths -40, -70, -55 are sent as -40, -55, -70.
                        callback(
                            Result.success(
                                impl.discoveredDevices.values.sortedBy { -it.signalStrength }
                            )
                        )
                    } catch (e: SecurityException) {
                        // A SecurityException from reading device properties is passed to the
                        // callback as a failure instead of escaping the scan callback.
                        callback(Result.failure(e))
                    }
                }
            }
        }

        /**
         * Builds a callback that strips NUL characters from the advertised name, passes it through
         * formatDeviceName and compares the result with loaderModeName. On a match it reports the
         * device together with its firmware bank.
         */
        fun createGoodixScanCallback(impl: BluetoothDeviceScannerImpl, loaderModeName: String, callback: (Result<GoodixDevice>) -> Unit): ScanCallback {
            return object : ScanCallback() {
                override fun onScanResult(callbackType: Int, result: ScanResult?) {
                    super.onScanResult(callbackType, result)

                    val name = result?.scanRecord?.deviceName?.replace("\u0000", "")?.let(::formatDeviceName)
                    impl.logger.d("BluetoothLEDeviceScanner", "loaderModeName = $loaderModeName, name = ${result?.scanRecord?.deviceName}, name formatted = $name")
                    // Every matching advertisement calls the callback again; nothing here stops
                    // after the first match.
                    if (name == loaderModeName && result?.device != null) {
                        // Takes the second byte of the manufacturer data under the id used here.
                        // Missing data or an array shorter than two bytes gives null, which falls
                        // to INVALID.
                        val bankData = result.scanRecord?.getManufacturerSpecificData(0x04f7)?.getOrNull(1)
                        impl.logger.d("BluetoothLEDeviceScanner", "Bank data: $bankData")
                        callback(
                            Result.success(
                                GoodixDevice(
                                    result.device,
                                    when (bankData) {
                                        0x14.toByte() -> GoodixBluetoothFirmwareBank.FIRST
                                        0x12.toByte(), 0xFF.toByte() -> GoodixBluetoothFirmwareBank.SECOND
                                        else -> GoodixBluetoothFirmwareBank.INVALID
                                    }
                                )
                            )
                        )
                    }
                }
            }
        }
    }
}
