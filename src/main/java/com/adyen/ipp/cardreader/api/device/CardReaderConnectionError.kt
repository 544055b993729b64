/*
 * Connection failures form a sealed exception hierarchy, and each subclass fixes its own message.
 * The companion turns any of them into an ErrorCondition for callers that report errors that way.
 */
package com.adyen.ipp.cardreader.api.device

import com.adyen.ipp.api.internal.payment.error.ErrorCondition

/**
 * The message is passed to Exception and is also kept as text, so toErrorCondition can forward it
 * unchanged.
 */
sealed class CardReaderConnectionError(val text: String) : Exception(text) {

    class NoPairedReaders : CardReaderConnectionError("No previously paired readers found.")

    class LastDeviceNoLongerFound : CardReaderConnectionError("The last paired bluetooth device is no longer paired to the system")

    class DeviceConnectionFailure : CardReaderConnectionError(
        "Unable to connect to the reader with serial number.",
    )

    class BluetoothDisabled : CardReaderConnectionError("Bluetooth is disabled")

    class USBPermissionError : CardReaderConnectionError("Unable to connect to USB reader, missing permission. Connect to a usb reader via device management UI first then try again")

    class UnableToFindReader : CardReaderConnectionError("Unable to find a reader with this serial number")

    class BluetoothConnectPermissionMissing : CardReaderConnectionError("Bluetooth connect permission not granted")

    /**
     * The when lists every subclass with no else branch. Adding a subclass therefore stops this
     * from compiling until the new case is mapped. Each current case becomes DeviceOut carrying
     * the error's text.
     */
    companion object {

        /**
         * Maps the given CardReaderConnectionError to an [ErrorCondition].
         */
        fun toErrorCondition(error: CardReaderConnectionError): ErrorCondition = when (error) {
            is NoPairedReaders,
            is DeviceConnectionFailure,
            is LastDeviceNoLongerFound,
            is BluetoothDisabled,
            is USBPermissionError,
            is UnableToFindReader,
            is BluetoothConnectPermissionMissing,
            -> ErrorCondition.DeviceOut(error.text)
        }
    }
}
