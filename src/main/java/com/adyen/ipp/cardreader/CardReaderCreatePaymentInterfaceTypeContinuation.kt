/*
 * Keeps resume state for a suspend call on a payment-interface use case, with a native
 * invokeSuspend as its body. Besides result and label, it holds a reader interface type and a
 * second use-case reference as plain fields, so both outlive each suspension. completion gets the
 * final outcome.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.api.payment.PaymentInterfaceType
import com.adyen.ipp.cardreader.domain.CardReaderCreatePaymentInterfaceUseCaseImpl
import app.assetbridge.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class CardReaderCreatePaymentInterfaceTypeContinuation(
    @JvmField val useCase: CardReaderCreatePaymentInterfaceUseCaseImpl,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {

    @JvmField
    var interfaceType: PaymentInterfaceType.CardReaderInterfaceType? = null

    @JvmField
    var result: Any? = null
    @JvmField
    var label: Int = 0

    @JvmField
    var savedUseCase: CardReaderCreatePaymentInterfaceUseCaseImpl? = null

    public external override fun invokeSuspend(arg: Result<Any?>): Any?

    companion object {
        init {
            // Part of class initialization, so it runs before the first native invokeSuspend.
            Loader.l(-723923417)
        }
    }
}
