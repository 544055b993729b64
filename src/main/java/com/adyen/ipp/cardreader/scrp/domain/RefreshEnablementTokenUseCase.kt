/*
 * Public contract for one suspending call over AttestationData, returning an untyped result.
 */
package com.adyen.ipp.cardreader.scrp.domain

import com.adyen.ipp.cardreader.scrp.AttestationData

public interface RefreshEnablementTokenUseCase {

    public suspend fun a(attestationData: AttestationData): Any?
}
