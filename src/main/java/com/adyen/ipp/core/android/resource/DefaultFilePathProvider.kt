package com.adyen.ipp.core.android.resource

import android.content.Context
import java.io.File
import java.io.InputStream

/**
 * Default implementation of [FilePathProvider].
 */
class DefaultFilePathProvider(context: Context) : FilePathProvider {

    /**
     * The application context is kept instead of the given one, so that an activity context passed
     * in is not leaked.
     */
    private val appContext = context.applicationContext

    override val internalFilesDir: File
        get() = appContext.filesDir

    /**
     * Throws IOException when no asset named fileName exists; the caller owns the returned stream
     * and must close it.
     */
    override fun openAssetFile(fileName: String): InputStream = appContext.assets.open(fileName)
}
