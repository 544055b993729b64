/*
 * Builds the sorted, immutable list of devices for the known-devices screen from the card readers,
 * leaving out dock-connected readers. The view model's selected device id and the current reader
 * state decide which rows show a loading indicator.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.cardreader.api.device.CardReader
import com.adyen.ipp.cardreader.api.device.CardReaderState
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.ConnectedDevice
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.Device
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.KnownDevicesListScreenViewModel
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

internal class KnownDevicesMappingLambda(
    private val readers: List<CardReader>,
    private val viewModel: KnownDevicesListScreenViewModel,
) {
    suspend operator fun invoke(
        connectedDevice: ConnectedDevice?,
        readerState: CardReaderState
    ): ImmutableList<Device> {
        val isConnecting = readerState == CardReaderState.Connecting
        // A Connected state with no ConnectedDevice yet is treated like Connecting when setting
        // the selected row's loading flag.
        val isConnectedWithoutDevice = readerState is CardReaderState.Connected && connectedDevice == null
        return readers
            .filterNot { it.deviceConnectionType == DeviceConnectionType.Dock }
            .map { reader ->
                val isConnectOrWarningVisible =
                    viewModel.selectedDeviceId.value == reader.id && (isConnecting || isConnectedWithoutDevice)
                // Only rows whose id equals the selected id can be loading. The rows are then
                // sorted by the reader type's sortOrder, with displayName breaking ties.
                Device(
                    id = reader.id,
                    displayName = reader.displayName,
                    icon = R.drawable.ippm_ic_card_reader_front,
                    sortOrder = reader.type.sortOrder,
                    loading = isConnectOrWarningVisible,
                )
            }
            .sortedWith(compareBy(Device::sortOrder, Device::displayName))
            .toImmutableList()
    }
}
