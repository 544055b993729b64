/*
 * Dock contract: close it, open its printer with an error callback, or read with a timeout, where
 * printer opening and reads may throw IOException.
 */
package com.adyen.ipp.cardreader.device.dock

import com.adyen.ipp.cardreader.device.dock.printer.AdyenPrinterImpl
import java.io.IOException

internal interface NYC1Dock {
    fun close()

    @Throws(IOException::class)
    fun openPrinter(onErrorListener: () -> Unit): AdyenPrinterImpl

    @Throws(IOException::class)
    fun read(timeout: Int): Int
}
