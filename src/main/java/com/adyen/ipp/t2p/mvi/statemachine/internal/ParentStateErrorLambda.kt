/*
 * Defines a suspend lambda bound to a TransactionErrorState and an ErrorEvent on the stdlib
 * SuspendLambda, which is internal to the library, hence the suppression; create, invoke and
 * invokeSuspend are native, and so are both construction steps.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p.mvi.statemachine.internal

import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Only the other constructor below calls this one; index 1 of the native array must be a Value
 * whose i gives the SuspendLambda arity and index 3 a Continuation or null, or a cast or index
 * exception aborts construction.
 */
internal class ParentStateErrorLambda private constructor(
    host: TransactionErrorState,
    event: TapToPayInternalEvent.ErrorEvent,
    os: Array<Any?>,
) :
    SuspendLambda((os[1] as Value).i, os[3] as Continuation<Any?>?),
    Function2<Any?, Any?, Any?> {
    @JvmField val event: TapToPayInternalEvent.ErrorEvent = event
    @JvmField val host: TransactionErrorState = host

    /**
     * Starts null, so any code reading it must allow for no parent state yet.
     */
    @JvmField var parentState: TapToPayInternalState.TransactionParentState? = null
    @JvmField var stateLabel: Int = 0

    /**
     * Runs after event and host are stored, so both are set when native code gets this.
     */
    init {
        `$ipp_pttp$E5db10469`(this, os)
    }

    // Native code supplies the superclass arguments and completes construction.
    constructor(
        host: TransactionErrorState,
        event: TapToPayInternalEvent.ErrorEvent,
        continuation: Continuation<Any?>?,
    ) : this(host, event, `$ipp_pttp$B5db10469`(host, event, continuation))

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    external override fun invoke(p1: Any?, p2: Any?): Any?

    companion object {
        @JvmStatic
        private external fun `$ipp_pttp$B5db10469`(
            host: TransactionErrorState,
            event: TapToPayInternalEvent.ErrorEvent,
            continuation: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E5db10469`(self: Any?, os: Any?)

        init {
            // Loads the native library that implements this class's native methods.
            System.loadLibrary("ipp_pttp")
            Loader.l(2046128276)
        }
    }
}
