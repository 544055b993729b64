/*
 * Backs a one-argument suspend lambda bound to a TransactionStartingState and a String message,
 * with create, invoke and invokeSuspend all native. The public constructor gets an array from a
 * native hook, which feeds SuspendLambda's arity and completion. Init then passes that array, with
 * this, to a second hook.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p.mvi.statemachine.internal

import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * The super call casts os[1] to Value and os[3] to Continuation, so a wrong element type or an
 * array shorter than four fails at construction.
 */
@Suppress("InvalidPackageDeclaration")
internal class ContainerStringLambda private constructor(
    @JvmField val context: TransactionStartingState,
    @JvmField val message: String,
    os: Array<Any?>,
) : SuspendLambda((os[1] as Value).i, os[3] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    // The native hook prepares the arity and completion passed to the super constructor.
    constructor(
        context: TransactionStartingState,
        message: String,
        completion: Continuation<*>?,
    ) : this(context, message, `$ipp_pttp$B92346ee2`(context, message, completion))

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(887131536)
        }

        @JvmStatic
        private external fun `$ipp_pttp$B92346ee2`(context: TransactionStartingState, message: String, completion: Continuation<*>?): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E92346ee2`(instance: Any?, os: Any?)
    }

    /**
     * Placed above init so its zero default is set before the hook runs, not after.
     */
    @JvmField var label: Int = 0

    init {
        `$ipp_pttp$E92346ee2`(this, os)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(argument: Any?, completion: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?
}
