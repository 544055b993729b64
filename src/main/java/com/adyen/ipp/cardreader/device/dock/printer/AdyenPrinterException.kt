/*
 * Turns printer status bytes into IOException subclasses, one per known code, with Unknown keeping
 * any other code. Every subclass carries a fixed message, so callers can catch
 * AdyenPrinterException as a whole or match individual subclasses. fromErrorCode is the only path
 * from a raw status value to a typed error; AdyenPrinterImpl calls it for nonzero status bytes
 * taken from response frames.
 */
package com.adyen.ipp.cardreader.device.dock.printer

import java.io.IOException

/**
 * Error thrown by AdyenPrinter.
 */
sealed class AdyenPrinterException(override val message: String) : IOException(message) {

    /**
     * Printer is busy.
     */
    class Busy : AdyenPrinterException("Printer is busy")

    /**
     * No error.
     */
    class NoError : AdyenPrinterException("No error")

    /**
     * Checksum error.
     */
    class ChecksumError : AdyenPrinterException("Checksum error")

    /**
     * Invalid command.
     */
    class InvalidCommand : AdyenPrinterException("Invalid command")

    /**
     * An invalid parameter was supplied.
     */
    class InvalidParameter : AdyenPrinterException("Invalid parameter")

    /**
     * An invalid value was supplied.
     */
    class InvalidValue : AdyenPrinterException("Invalid value")

    /**
     * Invalid data length.
     */
    class InvalidDataLength : AdyenPrinterException("Invalid data length")

    /**
     * No data.
     */
    class NoData : AdyenPrinterException("No data")

    /**
     * No permission.
     */
    class NoPermission : AdyenPrinterException("No permission")

    /**
     * Out of paper.
     */
    class NoPaper : AdyenPrinterException("No paper")

    /**
     * Printer is too hot to continue.
     */
    class TooHot : AdyenPrinterException("Too hot")

    /**
     * No WiFi connection.
     */
    class NoWifi : AdyenPrinterException("No WiFi connection")

    /**
     * Low battery.
     */
    class BatteryLow : AdyenPrinterException("Battery low")

    /**
     * Other error.
     */
    data class Unknown(
        val errorCode: Int,
    ) : AdyenPrinterException("Unknown error code $errorCode")

    companion object {
        /**
         * Always returns an exception object and never null. Listed codes map to their subclass,
         * and anything else, including negative values or unlisted codes such as 0x01, becomes
         * Unknown with the code kept.
         */
        fun fromErrorCode(errorCode: Int): AdyenPrinterException {
            return when (errorCode) {
                // Zero still produces an exception (NoError), so callers that treat zero as
                // success must check for it before calling, as the reader thread does.
                0 -> NoError()
                @Suppress("MagicNumber")
                (0x02) -> InvalidCommand()
                @Suppress("MagicNumber")
                (0x03) -> InvalidParameter()
                @Suppress("MagicNumber")
                (0x05) -> InvalidValue()
                @Suppress("MagicNumber")
                (0x06) -> InvalidDataLength()
                @Suppress("MagicNumber")
                (0x07) -> NoPermission()
                @Suppress("MagicNumber")
                (0x08) -> NoData()
                @Suppress("MagicNumber")
                (0x13) -> ChecksumError()
                @Suppress("MagicNumber")
                (0x26) -> Busy()
                @Suppress("MagicNumber")
                (0x30) -> NoPaper()
                @Suppress("MagicNumber")
                (0x31) -> TooHot()
                @Suppress("MagicNumber")
                (0x32) -> NoWifi()
                @Suppress("MagicNumber")
                (0x3C) -> BatteryLow()
                else -> Unknown(errorCode)
            }
        }
    }
}
