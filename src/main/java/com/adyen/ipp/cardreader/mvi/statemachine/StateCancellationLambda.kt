/*
 * Builds a suspend lambda over a device-cancelling state and a cancellation event, with creation,
 * invocation and its body in native code. A native builder returns an array whose slot 1 holds the
 * arity and slot 3 the nullable completion. The init block then sends the object and the array to
 * a native finisher. The field named parentState holds a DeviceCancellingStateImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class StateCancellationLambda private constructor(
    @JvmField val parentState: DeviceCancellingStateImpl,
    @JvmField val cancellationEvent: CardReaderEvent.CancellationEvent,
    values: Array<Any?>,
) : SuspendLambda((values[1] as Value).i, values[3] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    /**
     * Declared before the init block, so it is already null when the native finisher runs, and
     * anything that call stores here is kept.
     */
    @JvmField
    var savedState: DeviceCancellingStateImpl? = null

    @JvmField
    var label: Int = 0

    // The superclass arguments are computed by native code before construction.
    constructor(
        parentState: DeviceCancellingStateImpl,
        cancellationEvent: CardReaderEvent.CancellationEvent,
        continuation: Continuation<*>?,
    ) : this(parentState, cancellationEvent, `$solviza$Bcc9a8c4d`(parentState, cancellationEvent, continuation))

    init {
        `$solviza$Ecc9a8c4d`(this, values)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(1292604389)
        }

        @JvmStatic
        private external fun `$solviza$Bcc9a8c4d`(
            state: DeviceCancellingStateImpl,
            event: CardReaderEvent.CancellationEvent,
            continuation: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ecc9a8c4d`(instance: Any?, values: Any?)
    }
}
