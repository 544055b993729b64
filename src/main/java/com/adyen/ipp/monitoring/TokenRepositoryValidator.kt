/*
 * AttestationValidator built from a ConnectivityFlow, with both validate overloads in native code.
 * The constructor sends the flow to a native builder, and a second native call stores the result,
 * so source is null until init ends. RepositoryValidationContinuation holds a reference to this
 * class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class TokenRepositoryValidator(source: ConnectivityFlow) :
    AttestationValidator {
    @JvmField var source: ConnectivityFlow? = null

    init {
        // The native part builds the field values and assigns them.
        val os = `$ipp_maa$B12c44630`(source)
        `$ipp_maa$E12c44630`(this, os)
    }

    external override fun validate(state: ScanState): Boolean?

    external override fun validate(sample: SampleStore, continuation: ContinuationImpl): Any?

    companion object {
        init {
            Loader.l(-1719091413)
        }

        @JvmStatic
        private external fun `$ipp_maa$B12c44630`(source: ConnectivityFlow): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$E12c44630`(instance: Any?, values: Any?)
    }
}
