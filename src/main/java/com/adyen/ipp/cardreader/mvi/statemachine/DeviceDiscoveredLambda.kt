/*
 * Builds a suspend lambda over a device-connecting state and a device-discovered event, with
 * creation, invocation and the coroutine body all implemented natively. Construction goes through
 * a native builder whose array feeds the SuspendLambda superclass, and a native finisher then
 * receives the object and that same array. The suppressions permit extending the library-internal
 * SuspendLambda and the unchecked Continuation cast.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class DeviceDiscoveredLambda private constructor(
    @JvmField val connectingState: DeviceConnectingStateImpl,
    @JvmField val discoveredEvent: CardReaderEvent.InternalEvent.DeviceDiscoveredEvent,
    values: Array<Any?>,
) : SuspendLambda((values[1] as Value).i, values[3] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    @JvmField
    var savedState: DeviceConnectingStateImpl? = null

    @JvmField
    var label: Int = 0

    // The superclass arguments are computed by native code before construction.
    constructor(
        connectingState: DeviceConnectingStateImpl,
        discoveredEvent: CardReaderEvent.InternalEvent.DeviceDiscoveredEvent,
        continuation: Continuation<*>?,
    ) : this(connectingState, discoveredEvent, `$solviza$Bdcd6b1b2`(connectingState, discoveredEvent, continuation))

    /**
     * Runs after savedState and label are initialized, so values the native finisher writes into
     * them survive. Moving this block above those declarations would let their initializers
     * overwrite what the finisher stored.
     */
    init {
        `$solviza$Edcd6b1b2`(this, values)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(-106974052)
        }

        @JvmStatic
        private external fun `$solviza$Bdcd6b1b2`(
            state: DeviceConnectingStateImpl,
            event: CardReaderEvent.InternalEvent.DeviceDiscoveredEvent,
            continuation: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Edcd6b1b2`(instance: Any?, values: Any?)
    }
}
