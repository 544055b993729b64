/*
 * Holds the resume state for a suspending payment-creation call and chains to the caller's
 * completion through ContinuationImpl. The companion initializer calls Loader.l once, when the
 * class is first initialised, before invokeSuspend can run.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.domain.CardReaderCreatePaymentInterfaceUseCaseImpl
import app.assetbridge.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation state for a suspending call of [CardReaderCreatePaymentInterfaceUseCaseImpl].
 *
 * [invokeSuspend] is implemented in native code.
 */
class CreatePaymentContinuation(val useCase: CardReaderCreatePaymentInterfaceUseCaseImpl, completion: ContinuationImpl?) : ContinuationImpl(completion) {
    companion object { init { Loader.l(2055648688) } }

    var label: Int = 0
    var result: Any? = null

    public override external fun invokeSuspend(input: Result<Any?>): Any?
}
