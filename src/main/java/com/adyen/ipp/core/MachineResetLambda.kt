/*
 * Two-argument suspend lambda over a DefaultAdyenStateMachine, with its body, create and invoke
 * all native. The constructor builds a native array, passes slot 1 as arity and slot 2 as
 * completion to SuspendLambda, then returns the array to native code in the init block.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.core

import com.adyen.ipp.core.machine.DefaultAdyenStateMachine
import ipp_c.Loader
import ipp_c.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

internal class MachineResetLambda private constructor(
    @JvmField
    internal val machine: DefaultAdyenStateMachine<*, *>,
    os: Array<Any?>,
) : SuspendLambda((os[1] as Value).i, os[2] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    // The native part prepares the arity and continuation before the super constructor runs.
    constructor(
        machine: DefaultAdyenStateMachine<*, *>,
        continuation: Continuation<Any?>?,
    ) : this(machine, `$ipp_c$Bddd3648e`(machine, continuation))

    companion object {
        init {
            // Static setup loads ipp_c and registers with Loader before either external helper can
            // be reached.
            System.loadLibrary("ipp_c")
            Loader.l(1762059384)
        }

        @JvmStatic
        private external fun `$ipp_c$Bddd3648e`(
            machine: DefaultAdyenStateMachine<*, *>,
            continuation: Continuation<Any?>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_c$Eddd3648e`(target: Any?, os: Any?)
    }

    @JvmField
    internal var state: Int = 0

    /**
     * Declared ahead of the init block like state, so native code may set it without this null
     * overwriting it.
     */
    @JvmField
    internal var result: Any? = null

    init {
        `$ipp_c$Eddd3648e`(this, os)
    }

    external override fun invokeSuspend(result: Result<Any?>): Any?

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?
}
