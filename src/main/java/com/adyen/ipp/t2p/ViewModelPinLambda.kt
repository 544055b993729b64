/*
 * A suspend lambda carrying a TapToPayViewModel and an enabled flag, whose create, invoke and body
 * run in the ipp_pttp native library. Both values and the completion go to native code for a setup
 * array. Slot 1 is SuspendLambda's arity and slot 3 its completion, and init returns the array to
 * native code.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p

import com.adyen.ipp.t2p.ui.TapToPayViewModel
import ipp_pttp.Loader
import ipp_pttp.Value
import kotlinx.coroutines.sync.Mutex
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class ViewModelPinLambda private constructor(
    @JvmField val viewModel: TapToPayViewModel,
    @JvmField val enabled: Boolean,
    setup: Array<Any?>,
) :
    SuspendLambda((setup[1] as Value).i, setup[3] as Continuation<Any?>?), (Any?, Any?) -> Any? {

    @JvmField
    var label: Int = 0

    /**
     * Starts null, and no Kotlin code in this class assigns it.
     */
    @JvmField
    var mutex: Mutex? = null

    @JvmField
    var currentViewModel: TapToPayViewModel? = null

    /**
     * Starts false, independent of the constructor's enabled value.
     */
    @JvmField
    var previousEnabled: Boolean = false

    // The native side supplies the super constructor arguments and finishes the setup.
    constructor(viewModel: TapToPayViewModel, enabled: Boolean, completion: Continuation<*>?) :
        this(viewModel, enabled, `$ipp_pttp$Beaa2a2d0`(viewModel, enabled, completion))

    init {
        `$ipp_pttp$Eeaa2a2d0`(this, setup)
    }

    external override fun invoke(value: Any?, completion: Any?): Any?

    external override fun create(value: Any?, completion: Continuation<*>):
        Continuation<Unit>

    public external override fun invokeSuspend(result: Result<Any?>): Any?
    companion object {
        @JvmStatic
        private external fun `$ipp_pttp$Beaa2a2d0`(
            viewModel: TapToPayViewModel,
            enabled: Boolean,
            completion: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$Eeaa2a2d0`(instance: Any?, setup: Any?)

        // Loads the library when the class is first loaded, before any external call.
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-1545861590)
        }
    }
}
