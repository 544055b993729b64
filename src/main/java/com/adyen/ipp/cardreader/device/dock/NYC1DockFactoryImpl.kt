/*
 * Default factory that builds NYC1DockImpl straight from its arguments; the private constructor
 * limits it to the single shared instance held in the companion.
 */
package com.adyen.ipp.cardreader.device.dock

import com.adyen.ipp.core.logging.api.Logger
import java.io.FileInputStream
import java.io.FileOutputStream

internal class NYC1DockFactoryImpl private constructor() : NYC1DockFactory {
    override fun createDock(inputStream: FileInputStream, outputStream: FileOutputStream, logger: Logger, onErrorListener: (Throwable) -> Unit) =
        NYC1DockImpl(inputStream, outputStream, logger, onErrorListener)

    companion object {
        val instance = NYC1DockFactoryImpl()
    }
}
