package com.adyen.ipp.cardreader

/**
 * Progress of pairing a Bluetooth card reader.
 */
enum class BluetoothPairingState {
    NONE,
    WAITING,
    SUCCESS,
    FAILED,
}
