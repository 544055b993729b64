/*
 * Abstracts reading a file, either whole as bytes or as an open stream.
 */
package com.adyen.ipp.core.file

import java.io.File
import java.io.FileInputStream

interface FileHelper {

    fun readBytesFromFile(file: File): ByteArray

    fun provideStream(file: File): FileInputStream
}
