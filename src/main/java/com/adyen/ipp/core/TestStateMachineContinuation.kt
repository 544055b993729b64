/*
 * Continuation frame for a suspend call on a TestAdyenStateMachine, generic over an AdyenEvent
 * type. It holds the machine, a KClass field, a result and a label. Its invokeSuspend is external,
 * so the body runs in the ipp_c library. Initialising the class loads that library and calls
 * Loader.l with a fixed number.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.adyen.ipp.core

import com.adyen.ipp.core.machine.AdyenEvent
import com.adyen.ipp.core.machine.test.TestAdyenStateMachine
import ipp_c.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.reflect.KClass

class TestStateMachineContinuation<Event : AdyenEvent>(
    @JvmField val machine: TestAdyenStateMachine<*, *>,
    continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {

    @JvmField
    var eventClass: KClass<*>? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            System.loadLibrary("ipp_c")
            Loader.l(31869312)
        }
    }
}
