/*
 * Continuation frame for a suspending LoadTapToPayConfigurationUseCase call whose resume logic,
 * invokeSuspend, runs in the ipp_pttp native library. The fields keep the use case, payment type
 * and input across suspension.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p

import com.adyen.ipp.api.payment.PaymentType
import com.adyen.ipp.t2p.domain.usecases.LoadTapToPayConfigurationUseCase
import ipp_pttp.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class LoadConfigurationContinuation(
    @JvmField val useCase: LoadTapToPayConfigurationUseCase,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {

    /**
     * Resume point of the state machine; a fresh frame starts at 0.
     */
    @JvmField
    var label: Int = 0

    @JvmField
    var loadedUseCase: LoadTapToPayConfigurationUseCase? = null

    @JvmField
    var paymentType: PaymentType? = null

    @JvmField
    var savedInput: Any? = null

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-330629286)
        }
    }
}
