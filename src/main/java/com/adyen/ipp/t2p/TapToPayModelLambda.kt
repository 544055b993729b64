/*
 * Represents a suspending two-argument lambda over a TapToPayViewModel whose create, invoke and
 * invokeSuspend run natively. The public constructor gets a state array from the native builder,
 * and the private one takes the arity from slot 1 and the completion from slot 2. The init block
 * then passes the object and that array to the native applier. Compared with the Activity variant,
 * it also carries an argument field.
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
internal class TapToPayModelLambda private constructor(
    @JvmField val viewModel: TapToPayViewModel,
    state: Array<Any?>
) : SuspendLambda((state[1] as Value).i, state[2] as Continuation<Any?>?),
    Function2<Any?, Any?, Any?> {

    @JvmField
    var label: Int = 0

    /**
     * Declared above init, so it starts as null before the native applier runs, and anything the
     * applier stores here is kept.
     */
    @JvmField
    var argument: Any? = null

    constructor(
        viewModel: TapToPayViewModel,
        completion: Continuation<Any?>?
    ) : this(viewModel, `$ipp_pttp$B40224e2b`(viewModel, completion))

    init {
        `$ipp_pttp$E40224e2b`(this, state)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    external override fun invoke(
        p1: Any?,
        p2: Any?
    ): Any?

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-2010430847)
        }

        @JvmStatic
        private external fun `$ipp_pttp$B40224e2b`(
            viewModel: TapToPayViewModel,
            completion: Continuation<*>?
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E40224e2b`(target: Any?, state: Any?)
    }
}
