package com.adyen.ipp.cardreader.device.bluetooth

/**
 * The firmware bank that a Goodix Bluetooth module in loader mode advertises.
 */
enum class GoodixBluetoothFirmwareBank {
    FIRST,
    SECOND,
    INVALID;

    companion object {
        /**
         * The valid banks, in order; INVALID has no index here.
         */
        val banks: List<GoodixBluetoothFirmwareBank> = listOf(FIRST, SECOND)
    }
}
