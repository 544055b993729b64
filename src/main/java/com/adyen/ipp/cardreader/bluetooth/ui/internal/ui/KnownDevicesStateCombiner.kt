package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import kotlinx.collections.immutable.ImmutableList

internal class KnownDevicesStateCombiner {
    /**
     * Packs the inputs into a Loaded state unchanged: device becomes connectedDevice, dockDevice
     * becomes connectedDockDevice, and null devices pass through.
     */
    fun combine(
        connectivityState: KnownDevicesListScreenViewModel.ConnectivityState,
        dockDevice: ConnectedDockDevice?,
        devices: ImmutableList<Device>,
        device: ConnectedDevice?
    ): KnownDevicesListScreenViewModel.KnownDevicesState.Loaded {
        return KnownDevicesListScreenViewModel.KnownDevicesState.Loaded(
            connectivityState = connectivityState,
            devices = devices,
            connectedDevice = device,
            connectedDockDevice = dockDevice
        )
    }
}
