/*
 * AttestationValidator built from a ChunkSigner, with both validate overloads in native code. The
 * constructor passes the signer to a native builder, and a second native call assigns the returned
 * values, so keySource is null until init ends. ValidatorSetContinuation holds a reference to this
 * validator.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class KeyValidator(keySource: ChunkSigner) : AttestationValidator {
    @JvmField var keySource: ChunkSigner? = null

    init {
        // The native part builds the field values and assigns them.
        val os = `$ipp_maa$B2ac47b8b`(keySource)
        `$ipp_maa$E2ac47b8b`(this, os)
    }

    external override fun validate(state: ScanState): Boolean?

    external override fun validate(sample: SampleStore, continuation: ContinuationImpl): Any?

    companion object {
        init {
            Loader.l(1268300650)
        }

        @JvmStatic
        private external fun `$ipp_maa$B2ac47b8b`(keySource: ChunkSigner): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$E2ac47b8b`(instance: Any?, values: Any?)
    }
}
