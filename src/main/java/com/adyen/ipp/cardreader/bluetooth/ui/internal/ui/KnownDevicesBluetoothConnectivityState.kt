/*
 * Contract pairing a mutable connectivity state flow with a call that refreshes it.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import kotlinx.coroutines.flow.MutableStateFlow

interface KnownDevicesBluetoothConnectivityState {
    val state: MutableStateFlow<KnownDevicesListScreenViewModel.ConnectivityState>

    fun refreshConnectivity()
}
