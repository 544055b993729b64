/*
 * A ContinuationImpl tied to a DefaultKernelParentStateMapCollector, with result and label fields
 * that the native invokeSuspend can use. Extending the internal ContinuationImpl depends on the
 * file-level suppression. A null completion leaves the context unset, so reading it throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p.mvi.statemachine.internal

import ipp_pttp.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

@Suppress("InvalidPackageDeclaration")
internal class DefaultKernelParentStateMapContinuation(
    @JvmField val collector: DefaultKernelParentStateMapCollector<*>,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(170155303)
        }
    }

    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?
}
