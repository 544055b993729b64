/*
 * Keeps a public key, a signature and a certificate as nullable byte arrays. The three constructor
 * arguments reach the fields only through native code, by way of a builder that returns state and
 * a finisher that applies it to this object. toString, hashCode and equals are also implemented
 * natively.
 */
package com.adyen.ipp.cardreader.crypto.data

import app.assetbridge.Loader

internal class CryptoSDKPubKeySignatureResponse internal constructor(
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
        val state = `$solviza$B8248e388`(publicKey, signature, certificate)
        `$solviza$E8248e388`(this, state)
    }

    override external fun toString(): String
    override external fun hashCode(): Int
    override external fun equals(other: Any?): Boolean

    companion object {
        init {
            Loader.l(1641078191)
        }

        @JvmStatic
        private external fun `$solviza$B8248e388`(
            publicKey: ByteArray?,
            signature: ByteArray?,
            certificate: ByteArray?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E8248e388`(target: Any?, state: Any?)
    }
}
