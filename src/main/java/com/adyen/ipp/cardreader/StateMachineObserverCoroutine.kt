/*
 * Drives a coroutine body over a single DeviceParentStateImpl, with construction and execution
 * supplied natively. The public constructor passes the state machine and the completion to a
 * native builder. SuspendLambda then reads the arity from the Value in slot 1 and the completion
 * from slot 2 of the resulting array. The init block passes the built instance and array to a
 * second native routine. The companion initializer calls Loader.l to register both routines when
 * the class loads.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.mvi.statemachine.DeviceParentStateImpl
import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

// Suspend lambda whose construction and body are supplied by native code registered through app.assetbridge.Loader.
class StateMachineObserverCoroutine private constructor(
    @JvmField val stateMachine: DeviceParentStateImpl,
    state: Array<Any?>
) : SuspendLambda((state[1] as Value).i, state[2] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    /**
     * Starts as null. It is a public JvmField, so native code can set it without an accessor.
     */
    @JvmField
    var result: Any? = null

    constructor(stateMachine: DeviceParentStateImpl, completion: Continuation<Any?>?) :
        this(stateMachine, `$solviza$Be1c637ee`(stateMachine, completion))

    init {
        `$solviza$Ee1c637ee`(this, state)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(955702065)
        }

        @JvmStatic
        private external fun `$solviza$Be1c637ee`(
            stateMachine: DeviceParentStateImpl,
            completion: Continuation<Any?>?
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ee1c637ee`(instance: Any?, state: Any?)
    }
}
