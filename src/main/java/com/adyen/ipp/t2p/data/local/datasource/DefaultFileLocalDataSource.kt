/*
 * Implements FileLocalDataSource with a native method a that turns a kernel configuration byte
 * array into a String. The native builder turns the FilePathProvider into a state array, and init
 * passes the object and that array to the native applier.
 */
package com.adyen.ipp.t2p.data.local.datasource

import com.adyen.ipp.core.android.resource.FilePathProvider
import ipp_pttp.Loader

// The native side prepares and applies the constructor state.
class DefaultFileLocalDataSource private constructor(
    state: Array<Any?>
) : FileLocalDataSource {

    /**
     * Not assigned in Kotlin; it is null until the native applier runs during init.
     */
    @JvmField
    var filePathProvider: FilePathProvider? = null

    constructor(
        filePathProvider: FilePathProvider,
    ) : this(`$ipp_pttp$B802abae9`(filePathProvider))

    init {
        `$ipp_pttp$E802abae9`(this, state)
    }

    external override fun a(kernelConfiguration: ByteArray): String

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-1740975330)
        }

        @JvmStatic
        private external fun `$ipp_pttp$B802abae9`(provider: FilePathProvider): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E802abae9`(target: Any?, state: Any?)
    }
}
