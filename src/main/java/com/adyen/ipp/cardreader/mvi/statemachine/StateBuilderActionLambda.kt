/*
 * A suspend lambda object that captures an AdyenStateBuilder and runs natively. The file-level
 * suppressions let it extend the stdlib-internal SuspendLambda. The private constructor takes the
 * arity from the i field of the Value in slot 1 and the completion from slot 2, so the native
 * builder must put those types there or the cast throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.core.machine.AdyenStateBuilder
import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class StateBuilderActionLambda private constructor(
    @JvmField val builder: AdyenStateBuilder,
    args: Array<Any?>,
) : SuspendLambda((args[1] as Value).i, args[2] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    /**
     * Public and mutable, and null until something outside this class's Kotlin code writes it.
     */
    @JvmField
    var argument: Any? = null

    init {
        // native code fills in the fields from the prepared arguments
        `$solviza$Ef8787c9e`(this, args)
    }

    constructor(builder: AdyenStateBuilder, continuation: Continuation<*>?) : this(
        builder,
        `$solviza$Bf8787c9e`(builder, continuation),
    )

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(value: Any?, completion: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(-94538964)
        }

        @JvmStatic
        private external fun `$solviza$Bf8787c9e`(
            builder: AdyenStateBuilder,
            continuation: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ef8787c9e`(instance: Any?, args: Any?)
    }
}
