/*
 * Backs a one-argument suspend lambda bound to a TransactionStartingState and a
 * KernelConfiguredEvent, with create, invoke and invokeSuspend all native. A native hook builds
 * the array that supplies SuspendLambda's arity and completion, and init hands that array to a
 * second hook. The mutable fields give the native code slots for two strings, a long, an argument
 * and a label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p.mvi.statemachine.internal

import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * The array must hold a Value at index 1 and a Continuation or null at index 3, with at least four
 * elements, or the super call throws.
 */
@Suppress("InvalidPackageDeclaration")
internal class ConfiguredKernelLambda private constructor(
    @JvmField val stateContext: TransactionStartingState,
    @JvmField val kernelEvent: TapToPayInternalEvent.KernelConfiguredEvent,
    os: Array<Any?>,
) : SuspendLambda((os[1] as Value).i, os[3] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    // The native hook prepares the arity and completion passed to the super constructor.
    constructor(
        stateContext: TransactionStartingState,
        kernelEvent: TapToPayInternalEvent.KernelConfiguredEvent,
        completion: Continuation<*>?,
    ) : this(stateContext, kernelEvent, `$ipp_pttp$B57847569`(stateContext, kernelEvent, completion))

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(388423796)
        }

        @JvmStatic
        private external fun `$ipp_pttp$B57847569`(stateContext: TransactionStartingState, kernelEvent: TapToPayInternalEvent.KernelConfiguredEvent, completion: Continuation<*>?): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E57847569`(instance: Any?, os: Any?)
    }

    /**
     * All five fields precede init, so their default initializers run before the hook and never
     * overwrite values it writes.
     */
    @JvmField var savedText: String? = null
    @JvmField var savedOtherText: String? = null
    @JvmField var savedLong: Long = 0L
    @JvmField var label: Int = 0
    @JvmField var savedArgument: Any? = null

    init {
        `$ipp_pttp$E57847569`(this, os)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(argument: Any?, completion: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?
}
