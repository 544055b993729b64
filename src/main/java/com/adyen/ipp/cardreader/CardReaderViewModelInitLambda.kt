/*
 * Holds a coroutine body of CardReaderViewModel that works under a Mutex and keeps that mutex and
 * the view model in fields across suspensions. The public constructor gets a state array from an
 * external helper. The private constructor takes the SuspendLambda arity from the Value at index 1
 * and the completion from index 2. The init block passes the array to a second external helper,
 * and the coroutine methods are external.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.ui.CardReaderViewModel
import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.sync.Mutex

/**
 * Suspend lambda of [CardReaderViewModel] run under a [Mutex]; its body is native.
 */
@Suppress("UNCHECKED_CAST")
class CardReaderViewModelInitLambda private constructor(
    @JvmField val viewModel: CardReaderViewModel,
    state: Array<Any?>,
) : SuspendLambda((state[1] as Value).i, state[2] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    @JvmField var label: Int = 0

    @JvmField var mutex: Mutex? = null
    @JvmField var model: CardReaderViewModel? = null

    /**
     * Comes after the field declarations, so their defaults are set first and cannot replace what
     * this call writes.
     */
    init {
        `$solviza$E6baee98c`(this, state)
    }

    constructor(
        viewModel: CardReaderViewModel,
        completion: Continuation<Any?>?,
    ) : this(viewModel, `$solviza$B6baee98c`(viewModel, completion))

    companion object {
        init {
            Loader.l(595563566)
        }

        @JvmStatic
        private external fun `$solviza$B6baee98c`(
            model: CardReaderViewModel,
            completion: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E6baee98c`(lambda: Any?, state: Any?): Unit
    }

    external override fun invokeSuspend(result: Result<Any?>): Any?

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(scope: Any?, completion: Any?): Any?
}
