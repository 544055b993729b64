/*
 * Carries six optional key byte arrays. The Kotlin code here never assigns the fields. Instead the
 * constructor passes all six arrays, in declaration order, to a native builder, and a native
 * finisher receives the object together with the state that builder returned.
 */
package com.adyen.ipp.cardreader.crypto.data

import app.assetbridge.Loader

internal class CryptoSCRPAuthenticationKeys internal constructor(
    encryptionKey: ByteArray?,
    macKey: ByteArray?,
    dataKey: ByteArray?,
    keyEncryptionKey: ByteArray?,
    authKey: ByteArray?,
    sessionKey: ByteArray?,
) {
    @JvmField
    var encryptionKey: ByteArray? = null

    @JvmField
    var macKey: ByteArray? = null

    @JvmField
    var dataKey: ByteArray? = null

    @JvmField
    var keyEncryptionKey: ByteArray? = null

    @JvmField
    var authKey: ByteArray? = null

    @JvmField
    var sessionKey: ByteArray? = null

    init {
        // The fields are filled in by the native layer.
        val state = `$solviza$B630e7240`(encryptionKey, macKey, dataKey, keyEncryptionKey, authKey, sessionKey)
        `$solviza$E630e7240`(this, state)
    }

    /**
     * These object methods are native, so the Kotlin code cannot show whether equality compares
     * array contents or array references.
     */
    override external fun toString(): String
    override external fun hashCode(): Int
    override external fun equals(other: Any?): Boolean

    companion object {
        init {
            Loader.l(-1346846715)
        }

        @JvmStatic
        private external fun `$solviza$B630e7240`(
            encryptionKey: ByteArray?,
            macKey: ByteArray?,
            dataKey: ByteArray?,
            keyEncryptionKey: ByteArray?,
            authKey: ByteArray?,
            sessionKey: ByteArray?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E630e7240`(target: Any?, state: Any?)
    }
}
