/*
 * Declares permission checks; the scanner queries the location and nearby-scan ones.
 */
package com.adyen.ipp.cardreader.device.bluetooth

interface BluetoothPermissionManager {
    fun hasBluetoothPermission(): Boolean
    fun hasLocationPermissions(): Boolean
    fun hasScanNearbyDevicesPermission(): Boolean
}
