/*
 * Represents a suspending two-argument lambda over a TapToPayViewModel and an Activity, whose
 * create, invoke and invokeSuspend all run in native code. The public constructor first asks the
 * native builder for a state array. The private constructor then reads the base arity from slot 1
 * (as a Value) and the completion from slot 3. Finally, init hands the new object and that same
 * array to the native applier, so the builder always runs before the applier.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p

import android.app.Activity
import com.adyen.ipp.t2p.ui.TapToPayViewModel
import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

// The arity and completion for the base constructor are supplied by the native side.
internal class TapToPayActivityLambda private constructor(
    @JvmField val viewModel: TapToPayViewModel,
    @JvmField val activity: Activity,
    state: Array<Any?>
) : SuspendLambda((state[1] as Value).i, state[3] as Continuation<Any?>?),
    Function2<Any?, Any?, Any?> {

    /**
     * Declared above the init block, so it is set to 0 before the native applier runs, and any
     * value the applier writes survives construction.
     */
    @JvmField
    var label: Int = 0

    constructor(
        viewModel: TapToPayViewModel,
        activity: Activity,
        completion: Continuation<Any?>?
    ) : this(viewModel, activity, `$ipp_pttp$Be8713f56`(viewModel, activity, completion))

    init {
        `$ipp_pttp$Ee8713f56`(this, state)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    external override fun invoke(
        p1: Any?,
        p2: Any?
    ): Any?

    companion object {
        init {
            // Runs on first use of the class, so every external member finds the library loaded.
            System.loadLibrary("ipp_pttp")
            Loader.l(621531597)
        }

        @JvmStatic
        private external fun `$ipp_pttp$Be8713f56`(
            viewModel: TapToPayViewModel,
            activity: Activity,
            completion: Continuation<*>?
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$Ee8713f56`(target: Any?, state: Any?)
    }
}
