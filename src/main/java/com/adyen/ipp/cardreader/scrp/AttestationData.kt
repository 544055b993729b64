/*
 * Declares ten nullable accessors returning byte arrays or strings and one Boolean accessor;
 * AttestationDataImpl implements them all as externals.
 */
package com.adyen.ipp.cardreader.scrp

interface AttestationData {
    fun a(): ByteArray?

    fun b(): Boolean

    fun c(): ByteArray?

    fun d(): String?

    fun e(): String?

    fun f(): String?

    fun g(): ByteArray?

    fun getFirmwareVersion(): String?

    fun h(): ByteArray?

    fun i(): ByteArray?

    fun j(): ByteArray?
}
