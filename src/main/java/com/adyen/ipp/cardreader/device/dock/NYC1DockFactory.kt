/*
 * Builds an NYC1DockImpl from the accessory's input and output streams, a logger and an error
 * callback.
 */
package com.adyen.ipp.cardreader.device.dock

import com.adyen.ipp.core.logging.api.Logger
import java.io.FileInputStream
import java.io.FileOutputStream

interface NYC1DockFactory {
    fun createDock(inputStream: FileInputStream, outputStream: FileOutputStream, logger: Logger, onErrorListener: (Throwable) -> Unit): NYC1DockImpl
}
