package com.adyen.ipp.monitoring

import kotlinx.serialization.Serializable

/**
 * The kind of a reported [Peripheral], one for each kind of ConnectedPeripheral.
 */
@Serializable
enum class PeripheralType2 { UsbDevice, UsbAccessory, Bluetooth }
