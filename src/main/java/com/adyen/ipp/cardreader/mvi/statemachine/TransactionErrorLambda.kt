/*
 * Builds a suspend lambda over a transaction-error state and an error event, with its body,
 * creation and invocation native. A native builder turns the state, the event and the caller's
 * continuation into an array whose slot 1 gives the arity and slot 3 the nullable completion. The
 * init block then calls a native finisher with the object and the array, after parentState and
 * label have their defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class TransactionErrorLambda private constructor(
    @JvmField val errorState: TransactionErrorStateImpl,
    @JvmField val errorEvent: CardReaderEvent.InternalEvent.ErrorEvent,
    values: Array<Any?>,
) : SuspendLambda((values[1] as Value).i, values[3] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    /**
     * Typed as the TransactionParentState interface and starting null. No Kotlin code here assigns
     * it.
     */
    @JvmField
    var parentState: CardReaderState.InternalState.TransactionParentState? = null

    @JvmField
    var label: Int = 0

    // The superclass arguments are computed by native code before construction.
    constructor(
        errorState: TransactionErrorStateImpl,
        errorEvent: CardReaderEvent.InternalEvent.ErrorEvent,
        continuation: Continuation<*>?,
    ) : this(errorState, errorEvent, `$solviza$Bd4e8da94`(errorState, errorEvent, continuation))

    init {
        `$solviza$Ed4e8da94`(this, values)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(1106211050)
        }

        @JvmStatic
        private external fun `$solviza$Bd4e8da94`(
            state: TransactionErrorStateImpl,
            event: CardReaderEvent.InternalEvent.ErrorEvent,
            continuation: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ed4e8da94`(instance: Any?, values: Any?)
    }
}
