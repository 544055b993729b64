/*
 * Builds a suspend lambda over a DeviceParentStateImpl, with its body, creation and invocation all
 * native. With no event captured, the native builder's array carries the arity in slot 1 and a
 * nullable completion in slot 2. The init block then passes the object and the array to a native
 * finisher.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class ParentStateLambda private constructor(
    @JvmField val parentState: DeviceParentStateImpl,
    values: Array<Any?>,
) : SuspendLambda((values[1] as Value).i, values[2] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    @JvmField
    var label: Int = 0

    // The superclass arguments are computed by native code before construction.
    constructor(
        parentState: DeviceParentStateImpl,
        continuation: Continuation<*>?,
    ) : this(parentState, `$solviza$Bb873de56`(parentState, continuation))

    init {
        `$solviza$Eb873de56`(this, values)
    }

    /**
     * Overrides SuspendLambda's create, so producing a fresh instance for a new completion also
     * happens natively.
     */
    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(1239057172)
        }

        @JvmStatic
        private external fun `$solviza$Bb873de56`(
            state: DeviceParentStateImpl,
            continuation: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Eb873de56`(instance: Any?, values: Any?)
    }
}
