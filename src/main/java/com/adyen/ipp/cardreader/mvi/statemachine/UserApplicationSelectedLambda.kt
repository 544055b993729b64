/*
 * A suspend lambda object that captures a UserApplicationSelectedEvent and runs its body in native
 * code. The suppressions allow extending the stdlib-internal SuspendLambda. Its arity comes from
 * the i field of the Value in slot 1, and its completion from slot 2, of the array the native
 * builder returns. Unlike the state-builder lambdas, it has no argument field.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * event is assigned before init, so the native fill step can already read it.
 */
class UserApplicationSelectedLambda private constructor(
    @JvmField val event: CardReaderEvent.UserApplicationSelectedEvent,
    args: Array<Any?>,
) : SuspendLambda((args[1] as Value).i, args[2] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    init {
        // native code fills in the fields from the prepared arguments
        `$solviza$E62850b74`(this, args)
    }

    constructor(
        event: CardReaderEvent.UserApplicationSelectedEvent,
        continuation: Continuation<*>?,
    ) : this(
        event,
        `$solviza$B62850b74`(event, continuation),
    )

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(value: Any?, completion: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(358086389)
        }

        @JvmStatic
        private external fun `$solviza$B62850b74`(
            event: CardReaderEvent.UserApplicationSelectedEvent,
            continuation: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E62850b74`(instance: Any?, args: Any?)
    }
}
