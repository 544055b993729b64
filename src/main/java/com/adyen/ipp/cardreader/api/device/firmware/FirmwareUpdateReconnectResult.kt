package com.adyen.ipp.cardreader.api.device.firmware

/**
 * Whether the reader reconnected after a firmware update. Parcelled by constant name.
 */
enum class FirmwareUpdateReconnectResult {
    Success,
    Failure,
}
