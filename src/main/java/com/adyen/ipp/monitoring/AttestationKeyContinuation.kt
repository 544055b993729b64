/*
 * Continuation for a suspending call on a CertificateAttestation, with native resumption.
 * @JvmField exposes savedAttestation, result and label as plain fields that native code can read
 * and write between suspensions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class AttestationKeyContinuation(
    @JvmField val attestation: CertificateAttestation,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    @JvmField var savedAttestation: CertificateAttestation? = null
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(888575175)
        }
    }
}
