/*
 * Combines permission checks, system Bluetooth access and device scanning into one interface type.
 */
package com.adyen.ipp.cardreader.device.bluetooth

interface Bluetooth :
    BluetoothPermissionManager,
    BluetoothSystemInterface,
    BluetoothDeviceScanner
