/*
 * Two-argument suspend lambda capturing a DefaultAdyenStateMachine and a restart flag, with
 * invokeSuspend, create and invoke implemented natively. The delegating constructor gets an array
 * from native code, takes arity from slot 1 and completion from slot 3, then gives that array to
 * the native initializer from the init block.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.core

import com.adyen.ipp.core.machine.DefaultAdyenStateMachine
import ipp_c.Loader
import ipp_c.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import ru.nsk.kstatemachine.statemachine.StateMachine

internal class StateMachineStartLambda private constructor(
    @JvmField
    internal val machine: DefaultAdyenStateMachine<*, *>,

    @JvmField
    internal val restart: Boolean,

    os: Array<Any?>,
) : SuspendLambda((os[1] as Value).i, os[3] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    // The native part prepares the arity and continuation before the super constructor runs.
    constructor(
        machine: DefaultAdyenStateMachine<*, *>,
        restart: Boolean,
        continuation: Continuation<Any?>?,
    ) : this(machine, restart, `$ipp_c$Ba4e3d62f`(machine, restart, continuation))

    companion object {
        init {
            // Loading and registering the library in the class initializer happens before the
            // constructor's native call.
            System.loadLibrary("ipp_c")
            Loader.l(533663081)
        }

        @JvmStatic
        private external fun `$ipp_c$Ba4e3d62f`(
            machine: DefaultAdyenStateMachine<*, *>,
            restart: Boolean,
            continuation: Continuation<Any?>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_c$Ea4e3d62f`(target: Any?, os: Any?)
    }

    @JvmField
    internal var state: Int = 0

    @JvmField
    internal var result: Any? = null

    /**
     * Holds a kstatemachine StateMachine, null until assigned; declared before init so native
     * writes are kept.
     */
    @JvmField
    internal var stateMachine: StateMachine? = null

    init {
        `$ipp_c$Ea4e3d62f`(this, os)
    }

    external override fun invokeSuspend(result: Result<Any?>): Any?

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?
}
