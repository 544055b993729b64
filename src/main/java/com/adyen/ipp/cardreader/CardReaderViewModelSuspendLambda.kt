/*
 * Declares a two-argument suspend lambda tied to a CardReaderViewModel, whose create, invoke and
 * invokeSuspend bodies are external. The public constructor passes the view model and completion
 * to an external setup function, and the returned array feeds both the superclass and the init
 * block.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.ui.CardReaderViewModel
import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

/**
 * Here the arity comes from setupValues[1] and the completion from setupValues[2].
 */
@Suppress("all", "warnings", "unchecked", "unused", "cast")
class CardReaderViewModelSuspendLambda private constructor(
    val viewModel: CardReaderViewModel,
    setupValues: Array<Any?>,
) : SuspendLambda(
    (setupValues[1] as Value).i,
    setupValues[2] as Continuation<Any?>?,
), Function2<Any?, Any?, Any?> {
    var result: Any? = null

    constructor(viewModel: CardReaderViewModel, completion: Continuation<Any?>?) :
        this(viewModel, `$solviza$B70cd7369`(viewModel, completion))

    companion object {
        init {
            Loader.l(1629187942)
        }

        @JvmStatic
        private external fun `$solviza$B70cd7369`(p0: CardReaderViewModel, p1: Continuation<Any?>?): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E70cd7369`(p0: Any?, p1: Any?)
    }

    init {
        // result is already null here, since property initializers and init blocks run in source
        // order.
        `$solviza$E70cd7369`(this, setupValues)
    }

    external override fun create(param1: Any?, param2: Continuation<*>): Continuation<Unit>

    external override fun invoke(param1: Any?, param2: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?
}
