/*
 * Builds a suspend lambda over a TransactionParentStateImpl, with its body, creation and
 * invocation all native. The native builder gets the state and the caller's continuation and
 * returns an array whose slot 1 is the arity and slot 2 the nullable completion. The init block
 * then hands the object and the array to a native finisher.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class TransactionParentLambda private constructor(
    @JvmField val parentState: TransactionParentStateImpl,
    values: Array<Any?>,
) : SuspendLambda((values[1] as Value).i, values[2] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    @JvmField
    var label: Int = 0

    // The superclass arguments are computed by native code before construction.
    constructor(
        parentState: TransactionParentStateImpl,
        continuation: Continuation<*>?,
    ) : this(parentState, `$solviza$B484a5599`(parentState, continuation))

    init {
        `$solviza$E484a5599`(this, values)
    }

    /**
     * create, invoke and invokeSuspend are all native, so starting or resuming this lambda never
     * runs Kotlin code in this class.
     */
    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(-1690887922)
        }

        @JvmStatic
        private external fun `$solviza$B484a5599`(
            state: TransactionParentStateImpl,
            continuation: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E484a5599`(instance: Any?, values: Any?)
    }
}
