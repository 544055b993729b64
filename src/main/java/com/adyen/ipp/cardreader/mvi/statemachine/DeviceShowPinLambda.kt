/*
 * Builds a second suspend lambda over the same show-PIN state and event types, this one also
 * holding an SCRPHandler field and a saved string. Its body, creation and invocation are native. A
 * native builder yields the array that gives the arity and the nullable completion. A native
 * finisher is then called with the object and the array once scrpHandler, savedText and label have
 * their defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.cardreader.scrp.SCRPHandler
import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class DeviceShowPinLambda private constructor(
    @JvmField val showPinState: DeviceShowPinStateImpl,
    @JvmField val showPinEvent: CardReaderEvent.InternalEvent.DeviceShowPinEvent,
    values: Array<Any?>,
) : SuspendLambda((values[1] as Value).i, values[3] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    /**
     * Starts null. It is declared above the init block, so a value stored by the native finisher
     * is not overwritten by this initializer.
     */
    @JvmField
    var scrpHandler: SCRPHandler? = null

    @JvmField
    var savedText: String? = null

    @JvmField
    var label: Int = 0

    // The superclass arguments are computed by native code before construction.
    constructor(
        showPinState: DeviceShowPinStateImpl,
        showPinEvent: CardReaderEvent.InternalEvent.DeviceShowPinEvent,
        continuation: Continuation<*>?,
    ) : this(showPinState, showPinEvent, `$solviza$Bc5f1dad0`(showPinState, showPinEvent, continuation))

    init {
        `$solviza$Ec5f1dad0`(this, values)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(-239173466)
        }

        @JvmStatic
        private external fun `$solviza$Bc5f1dad0`(
            state: DeviceShowPinStateImpl,
            event: CardReaderEvent.InternalEvent.DeviceShowPinEvent,
            continuation: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ec5f1dad0`(instance: Any?, values: Any?)
    }
}
