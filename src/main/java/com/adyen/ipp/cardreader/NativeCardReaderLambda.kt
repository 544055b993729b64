/*
 * Suspend lambda whose create, invoke and invokeSuspend are all external. The public constructor
 * hands its completion to `$solviza$Ba766f93e`, which returns an array. The private constructor
 * takes the SuspendLambda arity from os[0] and the completion from os[2], then passes itself and
 * the array to `$solviza$Ea766f93e`.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class NativeCardReaderLambda: SuspendLambda, Function2<Any?, Any?, Any?> {

    @JvmField
    var savedState: Any? = null

    companion object {
        init {
            // Runs at class initialisation, before either static external helper can be called.
            Loader.l(421642413)
        }

        @JvmStatic
        private external fun `$solviza$Ba766f93e`(p0: Continuation<Any?>?): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ea766f93e`(p0: Any?, p1: Any?)
    }

    private constructor(os: Array<Any?>): super((os[0] as Value).i, os[2] as Continuation<Any?>?) {
        `$solviza$Ea766f93e`(this, os)
    }

    constructor(p1: Continuation<Any?>?): this(`$solviza$Ba766f93e`(p1))

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    external override fun invokeSuspend(result: Result<Any?>): Any?
}
