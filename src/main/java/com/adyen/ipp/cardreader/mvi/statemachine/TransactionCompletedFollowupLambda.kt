/*
 * Builds a suspend lambda over a transaction-completed state, with its body, creation and
 * invocation all native. The native builder receives only the state and the caller's continuation.
 * Its array supplies the arity in slot 1 and a nullable completion in slot 2. The init block then
 * passes the object and the array to a native finisher, once label is 0.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class TransactionCompletedFollowupLambda private constructor(
    @JvmField val completedState: TransactionCompletedStateImpl,
    values: Array<Any?>,
) : SuspendLambda((values[1] as Value).i, values[2] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    /**
     * A plain JVM field starting at 0, readable and writable from native code without accessors.
     */
    @JvmField
    var label: Int = 0

    // The superclass arguments are computed by native code before construction.
    constructor(
        completedState: TransactionCompletedStateImpl,
        continuation: Continuation<*>?,
    ) : this(completedState, `$solviza$B14203cd5`(completedState, continuation))

    init {
        `$solviza$E14203cd5`(this, values)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(2045421919)
        }

        @JvmStatic
        private external fun `$solviza$B14203cd5`(
            state: TransactionCompletedStateImpl,
            continuation: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E14203cd5`(instance: Any?, values: Any?)
    }
}
