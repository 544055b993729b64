/*
 * Holds a BluetoothManager and a Logger as plain fields with no getters.
 */
package com.adyen.ipp.monitoring

import android.bluetooth.BluetoothManager
import com.adyen.ipp.core.logging.api.Logger

class BluetoothInfoHolder
constructor
(
    @JvmField val bluetoothManager: BluetoothManager,
    @JvmField val logger: Logger,
)
