/*
 * Builds a coroutine body of CardReaderViewModel that handles one CardReaderUserAction, with
 * fields that keep the view model, the action and a Mutex across suspensions. The public
 * constructor hands its arguments to an external helper that returns a state array. The private
 * constructor takes the SuspendLambda arity from the Value at index 1 and the completion from
 * index 3. The init block then passes the same array to a second external helper. create, invoke
 * and invokeSuspend are all external.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.mvi.CardReaderUserAction
import com.adyen.ipp.cardreader.ui.CardReaderViewModel
import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.sync.Mutex

/**
 * Suspend lambda of [CardReaderViewModel] that handles a [CardReaderUserAction] under a [Mutex];
 * its body is native.
 */
@Suppress("UNCHECKED_CAST")
class CardReaderUserActionLambda private constructor(
    @JvmField val model: CardReaderViewModel,
    @JvmField val userAction: CardReaderUserAction,
    state: Array<Any?>,
) : SuspendLambda((state[1] as Value).i, state[3] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    @JvmField var viewModel: CardReaderViewModel? = null
    @JvmField var label: Int = 0
    @JvmField var action: CardReaderUserAction? = null
    @JvmField var mutex: Mutex? = null

    /**
     * Kotlin runs field initializers and init blocks in declaration order. Because the fields come
     * first, their defaults are already set and cannot overwrite anything this call stores in
     * them.
     */
    init {
        `$solviza$E8e7154af`(this, state)
    }

    constructor(
        model: CardReaderViewModel,
        userAction: CardReaderUserAction,
        completion: Continuation<Any?>?,
    ) : this(model, userAction, `$solviza$B8e7154af`(model, userAction, completion))

    companion object {
        init {
            Loader.l(1426651994)
        }

        @JvmStatic
        private external fun `$solviza$B8e7154af`(
            model: CardReaderViewModel,
            userAction: CardReaderUserAction,
            completion: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E8e7154af`(lambda: Any?, state: Any?): Unit
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(scope: Any?, completion: Any?): Any?

    external override fun invokeSuspend(result: Result<Any?>): Any?
}
