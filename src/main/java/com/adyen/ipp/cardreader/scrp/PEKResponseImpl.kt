/*
 * Builds a response object from one byte array in two native steps, `$solviza$Bc3bf7409` and then
 * `$solviza$Ec3bf7409`, and serves its three accessors from external code. The three fields stay
 * null unless the second step sets them, because their initializers run before it.
 */
package com.adyen.ipp.cardreader.scrp

import app.assetbridge.Loader

class PEKResponseImpl(data: ByteArray) : PEKResponse {
    @JvmField
    var pekCipher: ByteArray? = null

    @JvmField
    var pekNonce: ByteArray? = null

    @JvmField
    var pekSignature: ByteArray? = null

    init {
        val os = `$solviza$Bc3bf7409`(data)
        `$solviza$Ec3bf7409`(this, os)
    }

    external override fun a(): ByteArray?

    external override fun b(): ByteArray?

    external override fun c(): ByteArray?

    private companion object {
        init {
            Loader.l(419761233)
        }

        @JvmStatic
        private external fun `$solviza$Bc3bf7409`(data: ByteArray?): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ec3bf7409`(target: Any?, state: Any?)
    }
}
