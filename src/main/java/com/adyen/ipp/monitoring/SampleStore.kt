/*
 * Guards a ScanState together with a Mutex and offers four suspending a overloads: one takes a
 * BaseRecord rule, one an AttestationValidator, one an arbitrary ScanState transform, and one no
 * argument. The private companion helpers turn a rule or a validator into a state-to-state
 * function through the static a overloads. This gives them the same shape as the transform
 * overload's argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.functions.Function1
import kotlinx.coroutines.sync.Mutex

class SampleStore(initial: ScanState) {
    /**
     * No Kotlin code assigns this; reading it before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sample: ScanState
    lateinit var mutex: Mutex

    init {
        val os = `$ipp_maa$B616dc877`(initial)
        `$ipp_maa$E616dc877`(this, os)
    }

    external fun a(rule: BaseRecord, completion: ContinuationImpl): Any?

    external fun a(filter: AttestationValidator, completion: ContinuationImpl): Any?

    external fun a(completion: ContinuationImpl): Any?

    external fun a(transform: Function1<ScanState, ScanState>, completion: ContinuationImpl): Any?

    companion object {
        init {
            Loader.l(522309432)
        }

        @JvmStatic
        private external fun `$ipp_maa$B616dc877`(p0: ScanState?): Array<Any?>

        // Wraps the rule as a transform of the stored state.
        @JvmStatic
        private fun `$ipp_maa$Cb4acc64d`(rule: BaseRecord): (Any?) -> ScanState =
            { given -> a(rule, given as ScanState) }

        // Wraps the validator as a transform of the stored state.
        @JvmStatic
        private fun `$ipp_maa$Cb512250e`(filter: AttestationValidator): (Any?) -> ScanState =
            { given -> a(filter, given as ScanState) }

        @JvmStatic
        private external fun `$ipp_maa$E616dc877`(p0: Any?, p1: Any?)

        // Returns a ScanState from the rule and the given state. The wrapper lambdas cast their
        // argument to ScanState before calling this, so a value of any other type throws
        // ClassCastException there.
        @JvmStatic
        external fun a(rule: BaseRecord, state: ScanState): ScanState

        @JvmStatic
        external fun a(filter: AttestationValidator, state: ScanState): ScanState
    }
}
