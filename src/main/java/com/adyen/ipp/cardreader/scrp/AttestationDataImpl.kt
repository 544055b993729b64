/*
 * Holds attestation values parsed from a byte array at a given offset, and implements every
 * AttestationData accessor and toString as external methods. Construction passes data and offset
 * unchanged to `$solviza$Be563f4e9`, then gives the returned array and the new instance to
 * `$solviza$Ee563f4e9`.
 */
package com.adyen.ipp.cardreader.scrp

import app.assetbridge.Loader

// Fields are filled in by the native bootstrap from the raw attestation bytes.
class AttestationDataImpl(data: ByteArray, offset: Int) : AttestationData {
    /**
     * All eleven fields are declared above the init block, so their null and false defaults are
     * applied before `$solviza$Ee563f4e9` runs. A field declared below init would have its default
     * overwrite whatever that call stored.
     */
    @JvmField
    var deviceSignature: ByteArray? = null

    @JvmField
    var deviceCertificate: ByteArray? = null

    @JvmField
    var verified: Boolean = false

    @JvmField
    var serialNumber: String? = null

    @JvmField
    var modelName: String? = null

    @JvmField
    var vendorName: String? = null

    @JvmField
    var firmwareVersion: String? = null

    @JvmField
    var nonce: ByteArray? = null

    @JvmField
    var publicKey: ByteArray? = null

    @JvmField
    var challenge: ByteArray? = null

    @JvmField
    var encryptedPayload: ByteArray? = null

    init {
        val os = `$solviza$Be563f4e9`(data, offset)
        `$solviza$Ee563f4e9`(this, os)
    }

    external override fun a(): ByteArray?

    external override fun b(): Boolean

    external override fun c(): ByteArray?

    external override fun d(): String?

    external override fun e(): String?

    external override fun f(): String?

    external override fun g(): ByteArray?

    external override fun getFirmwareVersion(): String?

    external override fun h(): ByteArray?

    external override fun i(): ByteArray?

    external override fun j(): ByteArray?

    external override fun toString(): String

    companion object {
        /**
         * This block is part of the class's static initializer, so it runs once and finishes
         * before the first instance is built.
         */
        init {
            Loader.l(-453395905)
        }

        @JvmStatic
        private external fun `$solviza$Be563f4e9`(data: ByteArray?, offset: Int): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ee563f4e9`(target: Any?, state: Any?)

        @JvmStatic
        external fun a(start: ByteArray?, offset: Int): String?
    }
}
