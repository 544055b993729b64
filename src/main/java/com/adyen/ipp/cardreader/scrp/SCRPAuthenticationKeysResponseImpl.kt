/*
 * Parses a byte array into six nullable key-related fields by calling `$solviza$B8f5ee357` and
 * then `$solviza$E8f5ee357`. The interface it implements declares nothing, so the values are
 * exposed only as these public fields. Their null defaults hold until the second call writes them.
 */
package com.adyen.ipp.cardreader.scrp

import app.assetbridge.Loader

class SCRPAuthenticationKeysResponseImpl(data: ByteArray) : SCRPAuthenticationKeysResponse {
    @JvmField
    var authEncryptionKey: ByteArray? = null

    @JvmField
    var authMacKey: ByteArray? = null

    @JvmField
    var keyCheckValue: ByteArray? = null

    @JvmField
    var ephemeralPublicKey: ByteArray? = null

    @JvmField
    var keySignature: ByteArray? = null

    @JvmField
    var keyNonce: ByteArray? = null

    init {
        val os = `$solviza$B8f5ee357`(data)
        `$solviza$E8f5ee357`(this, os)
    }

    private companion object {
        init {
            Loader.l(-190304793)
        }

        @JvmStatic
        private external fun `$solviza$B8f5ee357`(data: ByteArray?): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E8f5ee357`(target: Any?, state: Any?)
    }
}
