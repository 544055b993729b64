/*
 * Contract for one suspending call that takes AttestationData and returns an untyped result.
 */
package com.adyen.ipp.cardreader.scrp.data

import com.adyen.ipp.cardreader.scrp.AttestationData

interface EnablementTokenRepository {

    suspend fun a(attestationData: AttestationData): Any?
}
