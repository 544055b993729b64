/*
 * Adapts a TapToPayReducer into a three-argument suspend function reference, with invoke run in
 * the ipp_pttp native library. The native call builds the six AdaptedFunctionReference arguments
 * in setup slots 1 to 6 before the super call, and init returns the array to native code.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p

import com.adyen.ipp.t2p.mvi.TapToPayReducer
import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.internal.AdaptedFunctionReference

/**
 * Slots 3 to 5 are cast to Class and String, so a wrong type in the array fails construction with
 * ClassCastException.
 */
internal class ReducerFunctionReference private constructor(
    setup: Array<Any?>,
) :
    AdaptedFunctionReference(
        (setup[1] as Value).i, setup[2], setup[3] as Class<*>?,
        setup[4] as String?, setup[5] as String?, (setup[6] as Value).i
    ), (Any?, Any?, Any?) -> Any?, SuspendFunction {

    // The native side supplies the super constructor arguments and finishes the setup.
    constructor(reducer: TapToPayReducer) : this(`$ipp_pttp$Befa2495f`(reducer))

    init {
        `$ipp_pttp$Eefa2495f`(this, setup)
    }

    external override fun invoke(first: Any?, second: Any?, third: Any?): Any?
    companion object {
        @JvmStatic
        private external fun `$ipp_pttp$Befa2495f`(reducer: TapToPayReducer): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$Eefa2495f`(instance: Any?, setup: Any?)

        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(929012555)
        }
    }
}
