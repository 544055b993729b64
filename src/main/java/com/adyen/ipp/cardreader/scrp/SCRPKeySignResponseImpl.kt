/*
 * Builds a key-sign response from a byte array by passing it to `$solviza$Baee6f861`, then giving
 * the result and the instance to `$solviza$Eaee6f861`. The interface is empty and there are no
 * accessors, so the four public fields are the only way the parsed values are exposed. They stay
 * null unless the second call fills them.
 */
package com.adyen.ipp.cardreader.scrp

import app.assetbridge.Loader

class SCRPKeySignResponseImpl(data: ByteArray) : SCRPKeySignResponse {
    @JvmField
    var keySignature: ByteArray? = null

    @JvmField
    var keyNonce: ByteArray? = null

    @JvmField
    var certificate: ByteArray? = null

    @JvmField
    var publicKey: ByteArray? = null

    init {
        val os = `$solviza$Baee6f861`(data)
        `$solviza$Eaee6f861`(this, os)
    }

    private companion object {
        init {
            Loader.l(282962426)
        }

        @JvmStatic
        private external fun `$solviza$Baee6f861`(data: ByteArray?): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Eaee6f861`(target: Any?, state: Any?)
    }
}
