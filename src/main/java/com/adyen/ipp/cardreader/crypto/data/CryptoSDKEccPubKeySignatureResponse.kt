/*
 * Holds a public key with its signature and certificate as nullable byte arrays. Construction
 * relies on native code: a builder takes the three arguments and returns a state array, and a
 * finisher receives the new object with that array. The fields start null, and the object methods
 * are native.
 */
package com.adyen.ipp.cardreader.crypto.data

import app.assetbridge.Loader

internal class CryptoSDKEccPubKeySignatureResponse internal constructor(
    publicKey: ByteArray?,
    signature: ByteArray?,
    certificate: ByteArray?,
) {
    @JvmField
    var publicKey: ByteArray? = null

    @JvmField
    var signature: ByteArray? = null

    @JvmField
    var certificate: ByteArray? = null

    init {
        // The fields are filled in by the native layer.
        val state = `$solviza$B6dc09aaf`(publicKey, signature, certificate)
        `$solviza$E6dc09aaf`(this, state)
    }

    override external fun toString(): String
    override external fun hashCode(): Int
    override external fun equals(other: Any?): Boolean

    companion object {
        init {
            Loader.l(1037557972)
        }

        @JvmStatic
        private external fun `$solviza$B6dc09aaf`(
            publicKey: ByteArray?,
            signature: ByteArray?,
            certificate: ByteArray?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E6dc09aaf`(target: Any?, state: Any?)
    }
}
