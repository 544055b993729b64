/*
 * Holds resume state for a suspend call on a payment-interface use case. The result and label
 * fields are plain fields that the native invokeSuspend can read and write, and completion
 * receives the final outcome.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.domain.CardReaderCreatePaymentInterfaceUseCaseImpl
import app.assetbridge.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class CardReaderCreatePaymentInterfaceContinuation(
    @JvmField val useCase: CardReaderCreatePaymentInterfaceUseCaseImpl,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    @JvmField
    var result: Any? = null
    @JvmField
    var label: Int = 0

    public external override fun invokeSuspend(arg: Result<Any?>): Any?

    companion object {
        init {
            // Runs once, at class initialization, before any instance can reach the native
            // invokeSuspend.
            Loader.l(-1304028236)
        }
    }
}
