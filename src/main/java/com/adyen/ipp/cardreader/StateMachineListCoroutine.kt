/*
 * Pairs a DeviceParentStateImpl with a list of events in a coroutine body that native code builds
 * and runs. The public constructor hands the state machine, the events and the completion to a
 * native builder. The returned array feeds SuspendLambda the arity from its slot 1 Value and the
 * completion from slot 3. When the superclass is ready, the init block returns the instance and
 * array to native code. Loader.l in the companion registers these natives at class initialisation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.mvi.statemachine.DeviceParentStateImpl
import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

// Suspend lambda whose construction and body are supplied by native code registered through app.assetbridge.Loader.
class StateMachineListCoroutine private constructor(
    @JvmField val stateMachine: DeviceParentStateImpl,
    @JvmField val events: List<Any>,
    state: Array<Any?>
) : SuspendLambda((state[1] as Value).i, state[3] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    /**
     * Starts as null. It is a public JvmField, so native code can store a state machine here
     * between steps.
     */
    @JvmField
    var pendingStateMachine: DeviceParentStateImpl? = null

    @JvmField
    var label: Int = 0

    /**
     * The native builder must run here, because the superclass call needs its array before this
     * object exists.
     */
    constructor(stateMachine: DeviceParentStateImpl, events: List<Any>, completion: Continuation<Any?>?) :
        this(stateMachine, events, `$solviza$B877dc874`(stateMachine, events, completion))

    init {
        `$solviza$E877dc874`(this, state)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(-1590945351)
        }

        @JvmStatic
        private external fun `$solviza$B877dc874`(
            stateMachine: DeviceParentStateImpl,
            events: List<Any>,
            completion: Continuation<Any?>?
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E877dc874`(instance: Any?, state: Any?)
    }
}
