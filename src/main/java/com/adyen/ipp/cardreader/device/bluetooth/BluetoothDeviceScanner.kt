/*
 * Declares three kinds of discovery, each returning a flow of Result values: by address, by
 * loader-mode name, or of all nearby devices. It also declares a call to stop discovery.
 */
package com.adyen.ipp.cardreader.device.bluetooth

import com.adyen.ipp.cardreader.device.CardReaderDiscoveredInfoData
import kotlinx.coroutines.flow.Flow

interface BluetoothDeviceScanner {
    fun discoverByAddress(address: String): Flow<Result<CardReaderDiscoveredInfoData>>

    fun discoverByLoaderMode(loaderModeName: String): Flow<Result<GoodixDevice>>

    fun stopDiscovery()

    fun discoverDevices(): Flow<Result<List<CardReaderDiscoveredInfoData>>>
    companion object
}
