/*
 * Exposes three nullable byte-array accessors, each implemented as an external in PEKResponseImpl.
 */
package com.adyen.ipp.cardreader.scrp

interface PEKResponse {
    fun a(): ByteArray?

    fun b(): ByteArray?

    fun c(): ByteArray?
}
