/*
 * Exposes two nullable byte-array accessors, both implemented as externals by
 * PANTokenResponseImpl.
 */
package com.adyen.ipp.cardreader.scrp

interface PANTokenResponse {
    fun b(): ByteArray?

    fun c(): ByteArray?
}
