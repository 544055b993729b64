/*
 * Declares printer job, density, data write, reset and close operations.
 */
package com.adyen.ipp.cardreader.device.dock.printer

@Suppress("TooManyFunctions")
internal interface AdyenPrinter {

    fun startJob()
    fun setDensity(density: Int)
    fun writeData(data: ByteArray)
    fun endJob()
    fun reset()
    fun close()
}
