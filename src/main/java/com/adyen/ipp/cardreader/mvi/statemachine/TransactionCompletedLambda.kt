/*
 * Builds a suspend lambda over a transaction-completed state with all its behaviour in native
 * methods. It has the same shape as TransactionCompletedFollowupLambda but its own native builder,
 * finisher and loader call. The builder's array gives the arity in slot 1 and a nullable
 * completion in slot 2. The native finisher then receives the object and that array.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Slot 1 must hold a Value and slot 2 a Continuation or null; otherwise construction throws.
 */
class TransactionCompletedLambda private constructor(
    @JvmField val completedState: TransactionCompletedStateImpl,
    values: Array<Any?>,
) : SuspendLambda((values[1] as Value).i, values[2] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    @JvmField
    var label: Int = 0

    // The superclass arguments are computed by native code before construction.
    constructor(
        completedState: TransactionCompletedStateImpl,
        continuation: Continuation<*>?,
    ) : this(completedState, `$solviza$B14122554`(completedState, continuation))

    init {
        `$solviza$E14122554`(this, values)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(-798308633)
        }

        @JvmStatic
        private external fun `$solviza$B14122554`(
            state: TransactionCompletedStateImpl,
            continuation: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E14122554`(instance: Any?, values: Any?)
    }
}
