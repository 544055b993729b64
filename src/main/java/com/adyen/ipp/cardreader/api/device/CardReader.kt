package com.adyen.ipp.cardreader.api.device

import com.adyen.ipp.api.device.DeviceId

/**
 * Sealed, so implementations can only be declared in this module and package.
 */
sealed interface CardReader : DeviceId {
    val name: String
    val displayName: String
    val type: CardReaderType
    val connection: CardReaderConnection
}
