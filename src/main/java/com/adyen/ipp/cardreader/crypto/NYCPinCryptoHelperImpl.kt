/*
 * Implements NYCPinCryptoHelper with a native a, and its construction is also handed to native
 * code through a builder and a finisher.
 */
package com.adyen.ipp.cardreader.crypto

import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest
import app.assetbridge.Loader

internal class NYCPinCryptoHelperImpl(
    helper: NativeNYCPinCryptoHelper?,
) : NYCPinCryptoHelper {

    /**
     * The constructor argument goes only to the native builder; this field starts null, and the
     * Kotlin code here never assigns it.
     */
    @JvmField
    var nativeHelper: NativeNYCPinCryptoHelper? = null

    init {
        // Construction is completed by the native layer.
        val state = `$solviza$B81188884`(helper)
        `$solviza$E81188884`(this, state)
    }

    override external fun a(
        nycRequest: NycPinCryptoRequest,
    ): Any?

    companion object {
        init {
            Loader.l(1503613399)
        }

        @JvmStatic
        private external fun `$solviza$B81188884`(helper: NativeNYCPinCryptoHelper?): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E81188884`(target: Any?, state: Any?)
    }
}
