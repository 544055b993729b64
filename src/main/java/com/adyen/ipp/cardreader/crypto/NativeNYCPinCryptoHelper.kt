/*
 * Wraps a native byte-array transform. Construction takes state from a native builder and passes
 * it with the new object to a native finisher. After that, execute maps input bytes to output
 * bytes entirely in native code.
 */
package com.adyen.ipp.cardreader.crypto

import app.assetbridge.Loader

internal class NativeNYCPinCryptoHelper {
    init {
        // Construction is completed by the native layer.
        val state = `$solviza$B387bb887`()
        `$solviza$E387bb887`(this, state)
    }

    external fun execute(input: ByteArray): ByteArray

    companion object {
        init {
            Loader.l(1236707289)
        }

        @JvmStatic
        private external fun `$solviza$B387bb887`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E387bb887`(target: Any?, state: Any?)
    }
}
