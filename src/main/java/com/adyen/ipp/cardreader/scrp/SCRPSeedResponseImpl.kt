/*
 * Turns a raw byte array into a response object: the constructor sends the bytes to one native
 * function and hands its Array result, together with this, to a second native function.
 */
package com.adyen.ipp.cardreader.scrp

import app.assetbridge.Loader

class SCRPSeedResponseImpl(bytes: ByteArray) : SCRPSeedResponse {
    /**
     * These four fields are lateinit with no Kotlin default, so reading one that has not been
     * assigned throws UninitializedPropertyAccessException.
     */
    lateinit var seedData: ByteArray
    lateinit var keyData: ByteArray
    lateinit var saltData: ByteArray
    lateinit var digestData: ByteArray

    init {
        // Field values are built and assigned by native code.
        val bs = `$solviza$B2c0ad07c`(bytes)
        `$solviza$E2c0ad07c`(this, bs)
    }

    companion object {
        init {
            Loader.l(-1974956244)
        }

        @JvmStatic
        private external fun `$solviza$B2c0ad07c`(
            bytes: ByteArray,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E2c0ad07c`(target: Any?, values: Any?)
    }
}
