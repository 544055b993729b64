/*
 * AttestationValidator built from an AttestationTokenRepository, the same repository type that
 * AttestationTokenValidator uses, but without a key store, token map or logger. Both validate
 * overloads are native. The constructor routes the repository through a native builder and a
 * native setter, so repository is null until init finishes. SessionContinuation refers to this
 * class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.monitoring

import com.adyen.ipp.maa.api.data.AttestationTokenRepository
import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class TokenRepositoryValidator2(repository: AttestationTokenRepository) :
    AttestationValidator {
    @JvmField var repository: AttestationTokenRepository? = null

    init {
        // The native part builds the field values and assigns them.
        val os = `$ipp_maa$B645e3a26`(repository)
        `$ipp_maa$E645e3a26`(this, os)
    }

    external override fun validate(state: ScanState): Boolean?

    external override fun validate(sample: SampleStore, continuation: ContinuationImpl): Any?

    companion object {
        init {
            Loader.l(1215890810)
        }

        @JvmStatic
        private external fun `$ipp_maa$B645e3a26`(repository: AttestationTokenRepository): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$E645e3a26`(instance: Any?, values: Any?)
    }
}
