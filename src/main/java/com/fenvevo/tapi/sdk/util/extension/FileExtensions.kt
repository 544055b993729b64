/*
 * Appends the bytes of other files to this existing file, reading each source in blocks of
 * bufferSize. The target must exist and must not be a directory, or an exception is thrown.
 * Sources that are missing or are directories are skipped without error.
 */
package com.fenvevo.tapi.sdk.util.extension

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.io.NoSuchFileException
import kotlin.io.forEachBlock

@Throws(IOException::class)
fun File.appendAll(bufferSize: Int = 4096, vararg files: File) {
    if (exists().not()) throw NoSuchFileException(this, reason = "File doesn't exist.")
    if (this.isDirectory) throw IllegalArgumentException("The file is a directory.")

    // Opened in append mode so existing content is kept; use closes the stream even if a write
    // throws.
    FileOutputStream(this, true).use { destination ->
        files.forEach { source ->
            if (!source.isDirectory && source.exists()) {
                source.forEachBlock(
                    bufferSize,
                    action = { buffer, bytesRead -> destination.write(buffer, 0, bytesRead) }
                )
            }
        }
    }
}
