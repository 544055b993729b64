/*
 * Suspend lambda that carries a KernelTransactionRestartedEvent into natively implemented
 * coroutine code, and unlike the other lambdas here it has no label field. The native B function
 * builds an array from the event and completion. The private constructor reads the arity from the
 * Value at index 1 and the completion from index 2, and the init block then gives the object and
 * the array to the native E function.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.t2p.mvi.statemachine.internal

import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Lambda for [TapToPayInternalEvent.KernelTransactionRestartedEvent] handling.
 */
class KernelTransactionRestartedEventLambda private constructor(
    @JvmField val transactionRestartedEvent: TapToPayInternalEvent.KernelTransactionRestartedEvent,
    values: Array<Any?>,
) : SuspendLambda((values[1] as Value).i, values[2] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    // The native library supplies the super-constructor arguments and completes the initialisation.
    constructor(
        transactionRestartedEvent: TapToPayInternalEvent.KernelTransactionRestartedEvent,
        completion: Continuation<Any?>?,
    ) : this(transactionRestartedEvent, `$ipp_pttp$Bc750e1a3`(transactionRestartedEvent, completion))

    /**
     * Runs after SuspendLambda is built, so the native call gets a complete object rather than
     * only the arguments.
     */
    init {
        `$ipp_pttp$Ec750e1a3`(this, values)
    }

    /**
     * create, invoke and invokeSuspend have no Kotlin body, so calling them needs the native
     * library loaded by the companion below.
     */
    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        // Runs once at class initialisation, ahead of any constructor; a missing library throws
        // UnsatisfiedLinkError there.
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(1919892752)
        }

        // Its array needs a Value at index 1 and a Continuation or null at index 2, or the casts
        // in the private constructor throw ClassCastException.
        @JvmStatic
        private external fun `$ipp_pttp$Bc750e1a3`(
            transactionRestartedEvent: TapToPayInternalEvent.KernelTransactionRestartedEvent,
            completion: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$Ec750e1a3`(instance: Any?, values: Any?)
    }
}
