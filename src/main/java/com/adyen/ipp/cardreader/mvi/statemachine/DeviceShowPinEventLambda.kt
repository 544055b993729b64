/*
 * Builds a suspend lambda over a show-PIN state and a show-PIN event, whose coroutine body,
 * creation and invocation are all native. The public constructor obtains its superclass arguments
 * from a native builder, reading the arity from slot 1 and a nullable completion from slot 3. The
 * init block then hands the object and the array to a native finisher, after label has been set to
 * 0.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class DeviceShowPinEventLambda private constructor(
    @JvmField val showPinState: DeviceShowPinStateImpl,
    @JvmField val showPinEvent: CardReaderEvent.InternalEvent.DeviceShowPinEvent,
    values: Array<Any?>,
) : SuspendLambda((values[1] as Value).i, values[3] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    @JvmField
    var label: Int = 0

    // The superclass arguments are computed by native code before construction.
    constructor(
        showPinState: DeviceShowPinStateImpl,
        showPinEvent: CardReaderEvent.InternalEvent.DeviceShowPinEvent,
        continuation: Continuation<*>?,
    ) : this(showPinState, showPinEvent, `$solviza$Bc5fff251`(showPinState, showPinEvent, continuation))

    init {
        `$solviza$Ec5fff251`(this, values)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(782827155)
        }

        // Receives the same state and event that the constructor keeps in its fields, plus the
        // caller's continuation, which may be null.
        @JvmStatic
        private external fun `$solviza$Bc5fff251`(
            state: DeviceShowPinStateImpl,
            event: CardReaderEvent.InternalEvent.DeviceShowPinEvent,
            continuation: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ec5fff251`(instance: Any?, values: Any?)
    }
}
