/*
 * A suspend lambda bound to a CardReaderViewModel and a Compose MutableState, with its create,
 * invoke and invokeSuspend bodies in native code. The public constructor gets an argument array
 * from the native B helper. The private constructor reads the arity from the Value at index 1 and
 * the completion from index 3, and assigns both fields. It then passes this object and the same
 * array to the native E helper.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.adyen.ipp.cardreader

import androidx.compose.runtime.MutableState
import com.adyen.ipp.cardreader.ui.CardReaderViewModel
import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

// The native setup call supplies the arity and completion passed to SuspendLambda.
class CardReaderStateLambda private constructor(
    viewModel: CardReaderViewModel,
    state: MutableState<*>,
    args: Array<Any?>
) : SuspendLambda((args[1] as Value).i, args[3] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    @JvmField
    val viewModel: CardReaderViewModel = viewModel

    /**
     * The star projection lets this class read the state but not assign it without a cast.
     */
    @JvmField
    val state: MutableState<*> = state

    init {
        `$solviza$Efd3aa7e0`(this, args)
    }

    constructor(viewModel: CardReaderViewModel, state: MutableState<*>, continuation: Continuation<Any?>?) :
        this(viewModel, state, `$solviza$Bfd3aa7e0`(viewModel, state, continuation))

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(227075907)
        }

        @JvmStatic
        private external fun `$solviza$Bfd3aa7e0`(
            viewModel: CardReaderViewModel,
            state: MutableState<*>,
            continuation: Continuation<Any?>?
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Efd3aa7e0`(target: Any?, args: Any?)
    }
}
