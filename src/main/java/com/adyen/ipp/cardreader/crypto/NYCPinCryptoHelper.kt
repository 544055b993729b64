/*
 * Declares the contract for handling a NycPinCryptoRequest, giving back an untyped, nullable
 * result.
 */
package com.adyen.ipp.cardreader.crypto

import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest

interface NYCPinCryptoHelper {
    fun a(
        nycRequest: NycPinCryptoRequest,
    ): Any?
}
