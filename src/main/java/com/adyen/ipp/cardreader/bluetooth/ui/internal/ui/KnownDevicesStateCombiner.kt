package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import kotlinx.collections.immutable.ImmutableList

internal class KnownDevicesStateCombiner {
    /**
     * Packs the inputs into a Loaded state unchanged: devices becomes internalDevices, device
     * becomes usbDevice, and null devices pass through.
     */
    fun combine(
        connectivityState: KnownDevicesListScreenViewModel.ConnectivityState,
        dockDevice: ConnectedDockDevice?,
        devices: ImmutableList<ConnectedDevice>,
        device: ConnectedDevice?
    ): KnownDevicesListScreenViewModel.KnownDevicesState.Loaded {
        return KnownDevicesListScreenViewModel.KnownDevicesState.Loaded(
            connectivityState = connectivityState,
            internalDevices = devices,
            usbDevice = device,
            dockDevice = dockDevice
        )
    }
}
