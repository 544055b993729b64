/*
 * Represents a suspending two-argument lambda over a TapToPayViewModel, with the body and creation
 * handled by native methods. Construction is two-step: the native builder returns a state array,
 * the private constructor reads the arity from slot 1 and the completion from slot 2, and init
 * gives the object and the array to the native applier.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p

import com.adyen.ipp.t2p.ui.TapToPayViewModel
import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

// The arity and completion for the base constructor are supplied by the native side.
internal class TapToPayViewModelLambda private constructor(
    @JvmField val viewModel: TapToPayViewModel,
    state: Array<Any?>
) : SuspendLambda((state[1] as Value).i, state[2] as Continuation<Any?>?),
    Function2<Any?, Any?, Any?> {

    /**
     * Set to 0 before init runs, so the native applier sees and may overwrite it.
     */
    @JvmField
    var label: Int = 0

    constructor(
        viewModel: TapToPayViewModel,
        completion: Continuation<Any?>?
    ) : this(viewModel, `$ipp_pttp$B438bff69`(viewModel, completion))

    init {
        `$ipp_pttp$E438bff69`(this, state)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    external override fun invoke(
        p1: Any?,
        p2: Any?
    ): Any?

    companion object {
        init {
            // Loads the library before the builder is first called from the public constructor.
            System.loadLibrary("ipp_pttp")
            Loader.l(1497568581)
        }

        @JvmStatic
        private external fun `$ipp_pttp$B438bff69`(
            viewModel: TapToPayViewModel,
            completion: Continuation<*>?
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E438bff69`(target: Any?, state: Any?)
    }
}
