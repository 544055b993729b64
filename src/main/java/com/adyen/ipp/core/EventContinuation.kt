/*
 * Continuation frame for a suspend call that is generic over an AdyenEvent type. It keeps a result
 * and a label. Its invokeSuspend is external, so the state machine runs in the ipp_c library.
 * Initialising the class loads that library and calls Loader.l with a fixed number, before any
 * invokeSuspend can run.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.adyen.ipp.core

import com.adyen.ipp.core.machine.AdyenEvent
import ipp_c.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class EventContinuation<Event : AdyenEvent>(
    continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            System.loadLibrary("ipp_c")
            Loader.l(-306790262)
        }
    }
}
