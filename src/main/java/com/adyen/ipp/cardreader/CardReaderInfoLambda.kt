/*
 * Declares a two-argument suspend lambda whose create, invoke and invokeSuspend bodies are
 * external. Its arity and completion are read from an array that an external setup function builds
 * before the superclass runs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

/**
 * The superclass takes its arity from setupValues[0] and its completion from setupValues[2], so
 * the constructor's completion reaches it only through that array.
 */
@Suppress("all", "warnings", "unchecked", "unused", "cast")
class CardReaderInfoLambda private constructor(
    completion: Continuation<Any?>?,
    setupValues: Array<Any?>,
) : SuspendLambda(
    (setupValues[0] as Value).i,
    setupValues[2] as Continuation<Any?>?,
), Function2<Any?, Any?, Any?> {
    var result: Any? = null

    constructor(completion: Continuation<Any?>?) :
        this(completion, `$solviza$Ba6da0e34`(completion))

    companion object {
        init {
            Loader.l(-506181070)
        }

        @JvmStatic
        private external fun `$solviza$Ba6da0e34`(p0: Continuation<Any?>?): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ea6da0e34`(p0: Any?, p1: Any?)
    }

    init {
        // result is already null here, since property initializers and init blocks run in source
        // order.
        `$solviza$Ea6da0e34`(this, setupValues)
    }

    external override fun create(param1: Any?, param2: Continuation<*>): Continuation<Unit>

    external override fun invoke(param1: Any?, param2: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?
}
