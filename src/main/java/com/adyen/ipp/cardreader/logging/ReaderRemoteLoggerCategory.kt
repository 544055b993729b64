package com.adyen.ipp.cardreader.logging

/**
 * Categories of the card reader's remote logs.
 */
internal object ReaderRemoteLoggerCategory {
    const val FIRMWARE_UPDATE = "Firmware Update"
    const val UI_CALLBACK = "UI Callback"
}
