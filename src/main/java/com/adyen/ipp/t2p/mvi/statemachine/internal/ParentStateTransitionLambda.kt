/*
 * Defines a suspend lambda bound to a TransactionPreparingState on the stdlib SuspendLambda, which
 * is internal to the library, hence the suppression; create, invoke and invokeSuspend are native,
 * as are both construction steps.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p.mvi.statemachine.internal

import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Only the other constructor below calls this one; index 1 of its array must be a Value whose i is
 * the SuspendLambda arity and index 2 a Continuation or null, or construction fails with a cast or
 * index exception.
 */
internal class ParentStateTransitionLambda private constructor(
    host: TransactionPreparingState,
    os: Array<Any?>,
) :
    SuspendLambda((os[1] as Value).i, os[2] as Continuation<Any?>?),
    Function2<Any?, Any?, Any?> {
    @JvmField val host: TransactionPreparingState = host

    @JvmField var stateLabel: Int = 0

    /**
     * Runs once host is stored, so native code sees it set.
     */
    init {
        `$ipp_pttp$Eeca36f28`(this, os)
    }

    // Native code supplies the superclass arguments and completes construction.
    constructor(
        host: TransactionPreparingState,
        continuation: Continuation<Any?>?,
    ) : this(host, `$ipp_pttp$Beca36f28`(host, continuation))

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    external override fun invoke(p1: Any?, p2: Any?): Any?

    companion object {
        @JvmStatic
        private external fun `$ipp_pttp$Beca36f28`(host: TransactionPreparingState, continuation: Continuation<*>?): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$Eeca36f28`(self: Any?, os: Any?)

        init {
            // Loads the native library that implements this class's native methods.
            System.loadLibrary("ipp_pttp")
            Loader.l(1851134621)
        }
    }
}
