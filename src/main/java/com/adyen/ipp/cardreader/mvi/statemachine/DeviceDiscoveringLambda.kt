/*
 * Builds a suspend lambda over a device-discovering state alone, with its body and setup supplied
 * by native methods. Because no event is captured, the native builder's array gives the arity in
 * slot 1 and the completion, which may be null, in slot 2. The init block then passes the object
 * and the array to a native finisher.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class DeviceDiscoveringLambda private constructor(
    @JvmField val discoveringState: DeviceDiscoveringStateImpl,
    values: Array<Any?>,
) : SuspendLambda((values[1] as Value).i, values[2] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    @JvmField
    var label: Int = 0

    // The superclass arguments are computed by native code before construction.
    constructor(
        discoveringState: DeviceDiscoveringStateImpl,
        continuation: Continuation<*>?,
    ) : this(discoveringState, `$solviza$B47084f31`(discoveringState, continuation))

    init {
        `$solviza$E47084f31`(this, values)
    }

    /**
     * create, invoke and invokeSuspend override the coroutine and Function2 entry points, so a
     * caller starting this lambda reaches only native code.
     */
    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(269240090)
        }

        @JvmStatic
        private external fun `$solviza$B47084f31`(
            state: DeviceDiscoveringStateImpl,
            continuation: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E47084f31`(instance: Any?, values: Any?)
    }
}
