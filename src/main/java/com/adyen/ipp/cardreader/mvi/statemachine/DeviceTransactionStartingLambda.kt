/*
 * Builds a suspend lambda over a transaction-starting state and the DeviceConnectedEvent that
 * triggered it, with everything beyond construction handled natively. The native builder's array
 * must carry a Value in slot 1 for the arity and a Continuation or null in slot 3 for the
 * completion. After savedValue and label get their defaults, the init block passes the object and
 * the array to a native finisher.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * A ClassCastException or ArrayIndexOutOfBoundsException from the superclass arguments aborts
 * construction before the state or event field is stored.
 */
class DeviceTransactionStartingLambda private constructor(
    @JvmField val transactionStartingState: DeviceTransactionStartingStateImpl,
    @JvmField val connectedEvent: CardReaderEvent.InternalEvent.DeviceConnectedEvent,
    values: Array<Any?>,
) : SuspendLambda((values[1] as Value).i, values[3] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    @JvmField
    var savedValue: Any? = null

    @JvmField
    var label: Int = 0

    // The superclass arguments are computed by native code before construction.
    constructor(
        transactionStartingState: DeviceTransactionStartingStateImpl,
        connectedEvent: CardReaderEvent.InternalEvent.DeviceConnectedEvent,
        continuation: Continuation<*>?,
    ) : this(
        transactionStartingState,
        connectedEvent,
        `$solviza$Be3818de7`(transactionStartingState, connectedEvent, continuation),
    )

    init {
        `$solviza$Ee3818de7`(this, values)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(-1949488879)
        }

        @JvmStatic
        private external fun `$solviza$Be3818de7`(
            state: DeviceTransactionStartingStateImpl,
            event: CardReaderEvent.InternalEvent.DeviceConnectedEvent,
            continuation: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ee3818de7`(instance: Any?, values: Any?)
    }
}
