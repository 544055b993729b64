/*
 * A suspend lambda tied to an AdyenStateBuilder whose creation, invocation and body all run in the
 * ipp_pttp native library. Construction runs in a fixed order: the public constructor gets a setup
 * array from native code, the private constructor passes slot 1 as SuspendLambda's arity and slot
 * 2 as its completion, and init hands the same array back to native code to finish the object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p

import com.adyen.ipp.core.machine.AdyenStateBuilder
import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class AdyenBuilderSuspendLambda private constructor(
    @JvmField val stateBuilder: AdyenStateBuilder,
    setup: Array<Any?>,
) :
    SuspendLambda((setup[1] as Value).i, setup[2] as Continuation<Any?>?), (Any?, Any?) -> Any? {

    /**
     * Starts null, and no Kotlin code in this class reads or writes it.
     */
    @JvmField
    var savedResult: Any? = null

    // The native side supplies the super constructor arguments and finishes the setup.
    constructor(stateBuilder: AdyenStateBuilder, completion: Continuation<*>?) :
        this(stateBuilder, `$ipp_pttp$Bbcebe545`(stateBuilder, completion))

    init {
        `$ipp_pttp$Ebcebe545`(this, setup)
    }

    external override fun invoke(value: Any?, completion: Any?): Any?

    external override fun create(value: Any?, completion: Continuation<*>):
        Continuation<Unit>

    public external override fun invokeSuspend(result: Result<Any?>): Any?
    companion object {
        @JvmStatic
        private external fun `$ipp_pttp$Bbcebe545`(
            stateBuilder: AdyenStateBuilder,
            completion: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$Ebcebe545`(instance: Any?, setup: Any?)

        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(1381354181)
        }
    }
}
