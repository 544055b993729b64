package com.adyen.ipp.maa.api.model

/**
 * Represents a peripheral connected to the device.
 */
interface ConnectedPeripheral {

    /**
     * Represents a connected USB device.
     */
    data class UsbDevice(
        val name: String,
        val manufacturer: String,
        val deviceClass: Int,
        val productId: Int,
        val vendorId: Int,
    ) : ConnectedPeripheral

    /**
     * Represents a connected USB peripheral.
     *
     * @property name The name of the USB peripheral as provided by the device.
     * @property manufacturer The manufacturer of the USB peripheral.
     */
    data class UsbAccessory(val name: String, val manufacturer: String) : ConnectedPeripheral

    /**
     * Represents a Bluetooth peripheral connected to the device.
     *
     * @property name The name of the connected Bluetooth device.
     * @property type The type of the Bluetooth device, specified as an integer constant.
     */
    data class Bluetooth(val name: String, val type: Int) : ConnectedPeripheral
}
