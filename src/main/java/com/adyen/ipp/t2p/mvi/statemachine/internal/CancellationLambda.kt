/*
 * Backs a one-argument suspend lambda bound to a TransactionCancellingState and a
 * CancellationEvent, with create, invoke and invokeSuspend all native. The public constructor gets
 * an array from one native hook. SuspendLambda takes its arity and completion from that array, and
 * init then passes the same array to a second hook.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p.mvi.statemachine.internal

import com.adyen.ipp.t2p.mvi.statemachine.CancellationEvent
import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * os needs at least four elements, with a Value at index 1 and a Continuation or null at index 3;
 * otherwise construction throws before any field is set.
 */
@Suppress("InvalidPackageDeclaration")
internal class CancellationLambda private constructor(
    @JvmField val parent: TransactionCancellingState,
    @JvmField val cancellationEvent: CancellationEvent,
    os: Array<Any?>,
) : SuspendLambda((os[1] as Value).i, os[3] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    // The native hook prepares the arity and completion passed to the super constructor.
    constructor(
        parent: TransactionCancellingState,
        cancellationEvent: CancellationEvent,
        completion: Continuation<*>?,
    ) : this(parent, cancellationEvent, `$ipp_pttp$Baae8cc4b`(parent, cancellationEvent, completion))

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-1843622373)
        }

        @JvmStatic
        private external fun `$ipp_pttp$Baae8cc4b`(parent: TransactionCancellingState, cancellationEvent: CancellationEvent, completion: Continuation<*>?): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$Eaae8cc4b`(instance: Any?, os: Any?)
    }

    /**
     * Kept above init because Kotlin runs initializers in declaration order, and placing these
     * below it would reset anything the hook stores.
     */
    @JvmField var savedState: TransactionCancellingState? = null
    @JvmField var label: Int = 0

    init {
        `$ipp_pttp$Eaae8cc4b`(this, os)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(argument: Any?, completion: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?
}
