/*
 * Implements Bluetooth by delegating every member to the three injected objects, so all behaviour
 * comes from whichever implementations are passed in.
 */
package com.adyen.ipp.cardreader.device.bluetooth

class BluetoothImpl(
    private val bluetoothPermissionManager: BluetoothPermissionManager,
    private val bluetoothSystemInterface: BluetoothSystemInterface,
    private val bluetoothDeviceScanner: BluetoothDeviceScanner
): Bluetooth,
    BluetoothPermissionManager by bluetoothPermissionManager,
    BluetoothSystemInterface by bluetoothSystemInterface,
    BluetoothDeviceScanner by bluetoothDeviceScanner
