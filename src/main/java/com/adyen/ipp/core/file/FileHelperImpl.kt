/*
 * Implements FileHelper with both methods bound to native code in the ipp_c library.
 */
package com.adyen.ipp.core.file

import ipp_c.Loader
import java.io.File
import java.io.FileInputStream

internal class FileHelperImpl : FileHelper {

    external override fun readBytesFromFile(file: File): ByteArray

    external override fun provideStream(file: File): FileInputStream

    companion object {
        /**
         * Runs once when the class is initialized, so the native methods are bound before any
         * call.
         */
        init {
            System.loadLibrary("ipp_c")
            Loader.l(965261071)
        }
    }
}
