/*
 * Holds a suspend lambda with no Kotlin body: invokeSuspend, create and invoke are external, and
 * the companion's init loads the native side when the class is initialized. Building one takes two
 * native steps. A static call turns the completion into a handle array whose first and third
 * entries feed the superclass arity and completion. Init then hands this object and the array back
 * to native code.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.jvm.functions.Function2

// Suspend lambda whose body is implemented in native code
internal class NativeSuspendTask private constructor(constructorHandle: Array<Any?>) :
    kotlin.coroutines.jvm.internal.SuspendLambda(
        (constructorHandle[0] as Value).i,
        constructorHandle[2] as kotlin.coroutines.Continuation<Any?>?
    ),
    Function2<Any?, Any?, Any?> {
    @JvmField
    var state: Any? = null
    init {
        `$solviza$Ea6f63d36`(this, constructorHandle)
    }
    constructor(completion: kotlin.coroutines.Continuation<Any?>?) : this(`$solviza$Ba6f63d36`(completion))

    external override fun invokeSuspend(param: Result<Any?>): Any?
    external override fun create(value: Any?, completion: kotlin.coroutines.Continuation<*>): kotlin.coroutines.Continuation<Unit>
    external override fun invoke(p1: Any?, p2: Any?): Any?

    private companion object {
        init {
            Loader.l(-1078726150)
        }

        @JvmStatic
        private external fun `$solviza$Ba6f63d36`(completion: kotlin.coroutines.Continuation<Any?>?): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ea6f63d36`(task: Any?, constructorHandle: Any?)
    }
}
