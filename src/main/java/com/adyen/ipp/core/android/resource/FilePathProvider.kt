package com.adyen.ipp.core.android.resource

import java.io.File
import java.io.InputStream

/**
 * An interface for providing file paths.
 */
interface FilePathProvider {

    /**
     * Get internal files directory
     */
    val internalFilesDir: File

    /**
     * Open asset file with [fileName]
     */
    fun openAssetFile(fileName: String): InputStream
}
