/*
 * Wraps a device-configuration state and its configuration-requested event in a suspend lambda
 * whose body lives in native methods. The public constructor gets a values array from a native
 * builder, and the private constructor takes the lambda arity and the completion from that array.
 * The init block then passes the new object and the array to a native finisher. The suppressions
 * allow extending the library-internal SuspendLambda and the unchecked Continuation cast.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Slot 1 must hold a Value and slot 3 a Continuation or null. Any other content, or fewer than
 * four slots, throws before any field is set.
 */
class DeviceConfigurationLambda private constructor(
    @JvmField val configurationState: DeviceConfigurationStateImpl,
    @JvmField val configurationRequestedEvent: CardReaderEvent.InternalEvent.DeviceConfigurationRequestedEvent,
    values: Array<Any?>,
) : SuspendLambda((values[1] as Value).i, values[3] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    @JvmField
    var savedValue: Any? = null

    @JvmField
    var label: Int = 0

    // The superclass arguments are computed by native code before construction.
    constructor(
        configurationState: DeviceConfigurationStateImpl,
        configurationRequestedEvent: CardReaderEvent.InternalEvent.DeviceConfigurationRequestedEvent,
        continuation: Continuation<*>?,
    ) : this(
        configurationState,
        configurationRequestedEvent,
        `$solviza$B4171437b`(configurationState, configurationRequestedEvent, continuation),
    )

    init {
        `$solviza$E4171437b`(this, values)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(-898287276)
        }

        @JvmStatic
        private external fun `$solviza$B4171437b`(
            state: DeviceConfigurationStateImpl,
            event: CardReaderEvent.InternalEvent.DeviceConfigurationRequestedEvent,
            continuation: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E4171437b`(instance: Any?, values: Any?)
    }
}
