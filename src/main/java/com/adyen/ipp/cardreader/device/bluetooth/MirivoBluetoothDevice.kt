/*
 * Lets a Mirivo device be given its address and connection state.
 */
package com.adyen.ipp.cardreader.device.bluetooth

interface MirivoBluetoothDevice {
    fun setAddress(address: String)
    fun setConnected(connected: Boolean)
}
