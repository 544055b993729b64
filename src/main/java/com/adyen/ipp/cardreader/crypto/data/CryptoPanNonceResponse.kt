/*
 * Pairs a list of pans with a list of nonces, both untyped and nullable. The constructor hands
 * both lists to a native builder and then to a native finisher. The Kotlin code here never assigns
 * the public fields, which start null.
 */
package com.adyen.ipp.cardreader.crypto.data

import app.assetbridge.Loader

public class CryptoPanNonceResponse internal constructor(
    pans: List<*>?,
    nonces: List<*>?,
) {
    @JvmField
    public var pans: List<*>? = null

    @JvmField
    public var nonces: List<*>? = null

    init {
        // The fields are filled in by the native layer.
        val state = `$solviza$Be88532d9`(pans, nonces)
        `$solviza$Ee88532d9`(this, state)
    }

    companion object {
        init {
            Loader.l(-51817200)
        }

        @JvmStatic
        private external fun `$solviza$Be88532d9`(pans: List<*>?, nonces: List<*>?): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ee88532d9`(target: Any?, state: Any?)
    }
}
