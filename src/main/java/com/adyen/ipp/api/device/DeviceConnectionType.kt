package com.adyen.ipp.api.device

/**
 * How a device is connected to this one. Parcelled by constant name.
 */
enum class DeviceConnectionType {
    Bluetooth,
    Usb,
    Dock,
}
