/*
 * Holds the frame of a suspending call on a TapToPayViewModel: the view model, a second view-model
 * slot, the last result and a label. Its invokeSuspend is native, and its parent must itself be a
 * ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p

import com.adyen.ipp.t2p.ui.TapToPayViewModel
import ipp_pttp.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class TapToPayModelContinuation(
    @JvmField val viewModel: TapToPayViewModel,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {

    @JvmField
    var savedViewModel: TapToPayViewModel? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-1161559411)
        }
    }
}
