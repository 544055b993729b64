/*
 * A suspend lambda object capturing an AdyenStateBuilder, with create, invoke and invokeSuspend
 * all native. The suppressions permit subclassing the stdlib-internal SuspendLambda. Its arity is
 * read from the i field of the Value at slot 1 of the native builder's array and its completion
 * from slot 2, and any other types in those slots make the cast throw.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.core.machine.AdyenStateBuilder
import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class StateBuilderLambda private constructor(
    @JvmField val builder: AdyenStateBuilder,
    args: Array<Any?>,
) : SuspendLambda((args[1] as Value).i, args[2] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    /**
     * Set to null before the init block runs, and no Kotlin code here changes it.
     */
    @JvmField
    var argument: Any? = null

    init {
        // native code fills in the fields from the prepared arguments
        `$solviza$Ef86a651d`(this, args)
    }

    constructor(builder: AdyenStateBuilder, continuation: Continuation<*>?) : this(
        builder,
        `$solviza$Bf86a651d`(builder, continuation),
    )

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(value: Any?, completion: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(1493504190)
        }

        @JvmStatic
        private external fun `$solviza$Bf86a651d`(
            builder: AdyenStateBuilder,
            continuation: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ef86a651d`(instance: Any?, args: Any?)
    }
}
