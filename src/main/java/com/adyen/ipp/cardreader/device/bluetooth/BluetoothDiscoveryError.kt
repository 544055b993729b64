/*
 * Lists the discovery failures as exception subclasses with fixed messages. The scanner wraps them
 * in Result.failure, and collectors can branch on the sealed subtype. Each failure creates a new
 * instance.
 */
package com.adyen.ipp.cardreader.device.bluetooth

sealed class BluetoothDiscoveryError(message: String): Exception(message) {
    class BluetoothDisabled: BluetoothDiscoveryError("Bluetooth disabled")
    class MissingLocationPermissions: BluetoothDiscoveryError("Location permissions are missing")
    class MissingScanNearbyDevicesPermissions: BluetoothDiscoveryError("Scan nearby devices permissions are missing")
    class LocationDisabled: BluetoothDiscoveryError("Location disabled")
    class GenericScanError: BluetoothDiscoveryError("Generic scanning error")
    class ScanningTooFrequentlyError: BluetoothDiscoveryError("Scanning too frequently error")
}
