/*
 * Builds a suspend lambda over a transaction-cancelling state and a cancellation event, with its
 * body, creation and invocation native. The public constructor asks a native builder for a values
 * array, passing the state, the event and the caller's continuation. Slot 1 of that array supplies
 * the arity and slot 3 the nullable completion. The init block, which runs after label is set to
 * 0, then hands the object and the array to a native finisher.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class TransactionCancellingLambda private constructor(
    @JvmField val cancellingState: TransactionCancellingStateImpl,
    @JvmField val cancellationEvent: CardReaderEvent.CancellationEvent,
    values: Array<Any?>,
) : SuspendLambda((values[1] as Value).i, values[3] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    @JvmField
    var label: Int = 0

    // The superclass arguments are computed by native code before construction.
    constructor(
        cancellingState: TransactionCancellingStateImpl,
        cancellationEvent: CardReaderEvent.CancellationEvent,
        continuation: Continuation<*>?,
    ) : this(cancellingState, cancellationEvent, `$solviza$B3e069e81`(cancellingState, cancellationEvent, continuation))

    init {
        `$solviza$E3e069e81`(this, values)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        // Runs once when the class is first initialized, before any constructor can call the
        // native builder.
        init {
            Loader.l(2061687578)
        }

        @JvmStatic
        private external fun `$solviza$B3e069e81`(
            state: TransactionCancellingStateImpl,
            event: CardReaderEvent.CancellationEvent,
            continuation: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E3e069e81`(instance: Any?, values: Any?)
    }
}
