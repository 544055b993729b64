/*
 * A card reader's identity: its names, its type and how it is connected.
 */
package com.adyen.ipp.cardreader.api.device

import com.adyen.ipp.api.device.DeviceId

interface CardReader : DeviceId {
    val name: String
    val displayName: String
    val type: CardReaderType
    val connection: CardReaderConnection
}
