package com.adyen.ipp.ui.nfc

/**
 * Watches for cards held to the device's NFC antenna while the payment activity runs.
 */
interface NFCDetectionHandler
