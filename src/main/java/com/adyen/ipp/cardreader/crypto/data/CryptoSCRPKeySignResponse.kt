/*
 * Holds a signature split into R and S byte arrays, together with a public key and a certificate.
 * The fields start null and are not set in Kotlin. Construction passes the four arrays to a native
 * builder, then hands the object and the built state to a native finisher. Equality, hashing and
 * the text form are native too.
 */
package com.adyen.ipp.cardreader.crypto.data

import app.assetbridge.Loader

internal class CryptoSCRPKeySignResponse internal constructor(
    signatureR: ByteArray?,
    signatureS: ByteArray?,
    publicKey: ByteArray?,
    certificate: ByteArray?,
) {
    @JvmField
    var signatureR: ByteArray? = null

    @JvmField
    var signatureS: ByteArray? = null

    @JvmField
    var publicKey: ByteArray? = null

    @JvmField
    var certificate: ByteArray? = null

    init {
        // The fields are filled in by the native layer.
        val state = `$solviza$Bc7f3cbcd`(signatureR, signatureS, publicKey, certificate)
        `$solviza$Ec7f3cbcd`(this, state)
    }

    override external fun toString(): String
    override external fun hashCode(): Int
    override external fun equals(other: Any?): Boolean

    companion object {
        init {
            Loader.l(-1631656840)
        }

        @JvmStatic
        private external fun `$solviza$Bc7f3cbcd`(
            signatureR: ByteArray?,
            signatureS: ByteArray?,
            publicKey: ByteArray?,
            certificate: ByteArray?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ec7f3cbcd`(target: Any?, state: Any?)
    }
}
