package com.adyen.ipp.cardreader.api.device

/**
 * A CardReader seen during Bluetooth discovery, with signal and power details.
 */
interface CardReaderDiscoveredInfo : CardReader {

    /**
     * Signal strength of the discovered device.
     */
    val signalStrength: Int

    /**
     * Indicates if the device is turned on.
     */
    val isDevicePoweredOn: Boolean
}
