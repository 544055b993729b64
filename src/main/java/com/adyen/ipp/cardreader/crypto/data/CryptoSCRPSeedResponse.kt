/*
 * Bundles a seed, a nonce, a challenge and a signature as nullable byte arrays. The Kotlin
 * initializer only forwards the four arguments to a native builder, then hands this object plus
 * the resulting state to a native finisher, so the field values come from native code. toString,
 * hashCode and equals are native as well.
 */
package com.adyen.ipp.cardreader.crypto.data

import app.assetbridge.Loader

internal class CryptoSCRPSeedResponse internal constructor(
    seed: ByteArray?,
    nonce: ByteArray?,
    challenge: ByteArray?,
    signature: ByteArray?,
) {
    @JvmField
    var seed: ByteArray? = null

    @JvmField
    var nonce: ByteArray? = null

    @JvmField
    var challenge: ByteArray? = null

    @JvmField
    var signature: ByteArray? = null

    init {
        // The fields are filled in by the native layer.
        val state = `$solviza$Bbbee9566`(seed, nonce, challenge, signature)
        `$solviza$Ebbee9566`(this, state)
    }

    override external fun toString(): String
    override external fun hashCode(): Int
    override external fun equals(other: Any?): Boolean

    companion object {
        init {
            Loader.l(-636368462)
        }

        @JvmStatic
        private external fun `$solviza$Bbbee9566`(
            seed: ByteArray?,
            nonce: ByteArray?,
            challenge: ByteArray?,
            signature: ByteArray?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ebbee9566`(target: Any?, state: Any?)
    }
}
