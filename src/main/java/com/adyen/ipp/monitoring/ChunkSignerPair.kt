/*
 * AttestationValidator holding two ChunkSigner references that native code sets during
 * construction. Both validate overloads are native, so the constructor holds the only Kotlin
 * logic.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Pairs two [ChunkSigner] implementations.
 */
class ChunkSignerPair(
    first: ChunkSigner?,
    second: ChunkSigner?
) : AttestationValidator {
    @JvmField
    var first: ChunkSigner? = null
    /**
     * Like first, this field is never assigned from its constructor parameter directly; it holds
     * whatever the native step wrote, or null.
     */
    @JvmField
    var second: ChunkSigner? = null

    init {
        // The native side computes the field values and assigns them.
        val os = `$ipp_maa$B4e59f611`(first, second)
        // Order matters: this call must follow the = null field initializers, which Kotlin runs
        // first because they come earlier in the class.
        `$ipp_maa$E4e59f611`(this, os)
    }

    external override fun validate(state: ScanState): Boolean?

    external override fun validate(request: SampleStore, continuation: ContinuationImpl): Any?

    companion object {
        init {
            // Loads the native code for this class.
            Loader.l(-496949699)
        }

        @JvmStatic
        private external fun `$ipp_maa$B4e59f611`(first: ChunkSigner?, second: ChunkSigner?): Array<Any?>?

        @JvmStatic
        private external fun `$ipp_maa$E4e59f611`(target: Any?, values: Any?)
    }
}
