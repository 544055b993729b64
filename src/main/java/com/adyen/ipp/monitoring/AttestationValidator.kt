/*
 * Contract with a direct ScanState check that returns a nullable Boolean, and a SampleStore check
 * in continuation-passing form.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.monitoring

import kotlin.coroutines.jvm.internal.ContinuationImpl

public interface AttestationValidator : Listener {
    fun validate(state: ScanState): Boolean?
    fun validate(attestation: SampleStore, continuation: ContinuationImpl): Any?
}
