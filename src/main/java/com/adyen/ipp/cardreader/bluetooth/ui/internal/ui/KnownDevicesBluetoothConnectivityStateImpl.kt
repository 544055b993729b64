/*
 * Keeps the known-devices connectivity state in a flow, reading the Bluetooth enabled flag and the
 * permission check from the system. It reads them once at construction and again on each
 * refreshConnectivity call, changing only those two fields.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import com.adyen.ipp.cardreader.device.bluetooth.BluetoothPermissionManager
import com.adyen.ipp.cardreader.device.bluetooth.BluetoothSystemInterface

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

internal class KnownDevicesBluetoothConnectivityStateImpl(
    private val bluetoothSystemInterface: BluetoothSystemInterface,
    private val bluetoothPermissionManager: BluetoothPermissionManager
) : KnownDevicesBluetoothConnectivityState {
    /**
     * Seeded once at construction, so collectors see what was true when this object was built
     * until refreshConnectivity runs.
     */
    override val state = MutableStateFlow(
        KnownDevicesListScreenViewModel.ConnectivityState(
            bluetoothEnabled = bluetoothSystemInterface.isBluetoothEnabled(),
            bluetoothPermissionsGranted = bluetoothPermissionManager.hasBluetoothPermission()
        )
    )

    override fun refreshConnectivity() {
        // Both values are read before update so the system is queried once even when update
        // retries its lambda after a concurrent change.
        val bluetoothEnabled = bluetoothSystemInterface.isBluetoothEnabled()
        val bluetoothPermissionsGranted = bluetoothPermissionManager.hasBluetoothPermission()
        // The remaining fields are carried over from the current state.
        state.update { oldState ->
            oldState.copy(
                bluetoothEnabled = bluetoothEnabled,
                bluetoothPermissionsGranted = bluetoothPermissionsGranted
            )
        }
    }
}
