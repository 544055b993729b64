/*
 * A suspend lambda that pairs a TapToPayUserAction with a TapToPayViewModel and runs its create,
 * invoke and body in the ipp_pttp native library. The public constructor passes both values plus
 * the completion to native code for a setup array, and init hands that array back after the super
 * call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p

import com.adyen.ipp.t2p.mvi.TapToPayUserAction
import com.adyen.ipp.t2p.ui.TapToPayViewModel
import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Unlike the single-field lambdas, the completion comes from slot 3, not slot 2. Slot 2 is not
 * read here, so the native array must keep this layout or the casts fail.
 */
internal class ViewModelActionLambda private constructor(
    @JvmField val action: TapToPayUserAction,
    @JvmField val viewModel: TapToPayViewModel,
    setup: Array<Any?>,
) :
    SuspendLambda((setup[1] as Value).i, setup[3] as Continuation<Any?>?), (Any?, Any?) -> Any? {

    @JvmField
    var label: Int = 0

    // The native side supplies the super constructor arguments and finishes the setup.
    constructor(action: TapToPayUserAction, viewModel: TapToPayViewModel, completion: Continuation<*>?) :
        this(action, viewModel, `$ipp_pttp$B21fe407f`(action, viewModel, completion))

    init {
        `$ipp_pttp$E21fe407f`(this, setup)
    }

    external override fun invoke(value: Any?, completion: Any?): Any?

    external override fun create(value: Any?, completion: Continuation<*>):
        Continuation<Unit>

    public external override fun invokeSuspend(result: Result<Any?>): Any?
    companion object {
        @JvmStatic
        private external fun `$ipp_pttp$B21fe407f`(
            action: TapToPayUserAction,
            viewModel: TapToPayViewModel,
            completion: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E21fe407f`(instance: Any?, setup: Any?)

        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-1383946474)
        }
    }
}
