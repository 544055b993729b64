/*
 * Keeps resumable state for a FilterIsInstanceCollector on the stdlib ContinuationImpl, which is
 * internal to the library, hence the suppression; when resumed, ContinuationImpl calls the native
 * invokeSuspend and hands any result that is not a suspension marker to the completion given here.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p.mvi.statemachine.internal

import ipp_pttp.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class FilterIsInstanceCollectorContinuation(
    enclosing: FilterIsInstanceCollector<*>,
    completion: Continuation<Any?>?,
) :
    ContinuationImpl(completion) {
    @JvmField val enclosing: FilterIsInstanceCollector<*> = enclosing
    @JvmField var savedValue: Any? = null

    @JvmField var stateIndex: Int = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            // Loads the native library that implements this class's native methods.
            System.loadLibrary("ipp_pttp")
            Loader.l(-645529035)
        }
    }
}
