/*
 * Holds a coroutine body of CardReaderViewModel, built with an enabled flag, that works under a
 * Mutex. Across suspensions it keeps two mutexes, the earlier flag and the view model in fields.
 * The public constructor gets a state array from an external helper. SuspendLambda takes its arity
 * from the Value at index 1 and its completion from index 3, and the init block passes the array
 * to a second external helper. The coroutine methods are external.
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
class CardReaderViewModelLockLambda private constructor(
    @JvmField val viewModel: CardReaderViewModel,
    @JvmField val enabled: Boolean,
    state: Array<Any?>,
) : SuspendLambda((state[1] as Value).i, state[3] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    @JvmField var label: Int = 0

    @JvmField var stateMutex: Mutex? = null
    @JvmField var wasEnabled: Boolean = false
    @JvmField var mutex: Mutex? = null
    @JvmField var model: CardReaderViewModel? = null

    init {
        // Placed after the fields, so their initializers run first and do not clobber any value
        // this call writes.
        `$solviza$E893a4703`(this, state)
    }

    constructor(
        viewModel: CardReaderViewModel,
        enabled: Boolean,
        completion: Continuation<Any?>?,
    ) : this(viewModel, enabled, `$solviza$B893a4703`(viewModel, enabled, completion))

    companion object {
        init {
            Loader.l(-258310498)
        }

        @JvmStatic
        private external fun `$solviza$B893a4703`(
            model: CardReaderViewModel,
            enabled: Boolean,
            completion: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E893a4703`(
            lambda: Any?,
            state: Any?,
        ): Unit
    }

    external override fun invokeSuspend(result: Result<Any?>): Any?

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(scope: Any?, completion: Any?): Any?
}
