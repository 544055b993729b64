/*
 * Wraps a raw response byte array in two steps: `$solviza$B0a4445d9` turns it into a state array,
 * then `$solviza$E0a4445d9` receives that array with the instance.
 */
package com.adyen.ipp.cardreader.scrp

import app.assetbridge.Loader

class PANTokenResponseImpl(data: ByteArray) : PANTokenResponse {
    /**
     * Both fields come before init, so their null defaults are set first and anything the second
     * step stores is kept.
     */
    @JvmField
    var panToken: ByteArray? = null

    @JvmField
    var panTokenNonce: ByteArray? = null

    init {
        val os = `$solviza$B0a4445d9`(data)
        `$solviza$E0a4445d9`(this, os)
    }

    external override fun b(): ByteArray?

    external override fun c(): ByteArray?

    private companion object {
        init {
            Loader.l(175132251)
        }

        @JvmStatic
        private external fun `$solviza$B0a4445d9`(data: ByteArray?): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E0a4445d9`(target: Any?, state: Any?)
    }
}
