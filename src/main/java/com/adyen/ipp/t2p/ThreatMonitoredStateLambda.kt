/*
 * A suspend lambda over a ThreatMonitoredParentState, with every coroutine override run by the
 * ipp_pttp native library. Its public constructor fetches a setup array from native code. Slot 1
 * becomes SuspendLambda's arity and slot 2 its completion, and init then passes the array back for
 * native code to complete the object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p

import com.adyen.ipp.t2p.mvi.statemachine.internal.ThreatMonitoredParentState
import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class ThreatMonitoredStateLambda private constructor(
    @JvmField val stateMachine: ThreatMonitoredParentState,
    setup: Array<Any?>,
) :
    SuspendLambda((setup[1] as Value).i, setup[2] as Continuation<Any?>?), (Any?, Any?) -> Any? {

    /**
     * Resume point, 0 for a new instance.
     */
    @JvmField
    var label: Int = 0

    // The native side supplies the super constructor arguments and finishes the setup.
    constructor(stateMachine: ThreatMonitoredParentState, completion: Continuation<*>?) :
        this(stateMachine, `$ipp_pttp$Bb30f70f5`(stateMachine, completion))

    init {
        `$ipp_pttp$Eb30f70f5`(this, setup)
    }

    external override fun invoke(value: Any?, completion: Any?): Any?

    external override fun create(value: Any?, completion: Continuation<*>):
        Continuation<Unit>

    public external override fun invokeSuspend(result: Result<Any?>): Any?
    companion object {
        @JvmStatic
        private external fun `$ipp_pttp$Bb30f70f5`(
            stateMachine: ThreatMonitoredParentState,
            completion: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$Eb30f70f5`(instance: Any?, setup: Any?)

        // Static initializer, so the library is loaded before the constructors make any external
        // call.
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-1025626438)
        }
    }
}
