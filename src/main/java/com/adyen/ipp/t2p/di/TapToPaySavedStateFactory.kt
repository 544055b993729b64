/*
 * A one-argument function object built from a container, merchant UI parameters, payment
 * interface, transaction request and start time; native code turns these into a state array,
 * applies it to this instance, and implements invoke.
 */
package com.adyen.ipp.t2p.di

import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.api.ui.MerchantUiParameters
import com.adyen.ipp.core.di.Container
import com.adyen.ipp.t2p.api.TapToPayPaymentInterface
import ipp_pttp.Loader

class TapToPaySavedStateFactory(@JvmField val container: Container, @JvmField val parameters: MerchantUiParameters, @JvmField val paymentInterface: TapToPayPaymentInterface, @JvmField val request: TransactionRequest, @JvmField val startTime: Long): Function1<Any?, Any?> {
    init {
        // Runs after the constructor properties are assigned, so both native calls receive every
        // field already set.
        `$ipp_pttp$E56541936`(this, `$ipp_pttp$B56541936`(container, parameters, paymentInterface, request, startTime))
    }

    override external fun invoke(p1: Any?): Any?
    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-557611284)
        }

        @JvmStatic
        private external fun `$ipp_pttp$B56541936`(container: Container, parameters: MerchantUiParameters, paymentInterface: TapToPayPaymentInterface, request: TransactionRequest, startTime: Long): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E56541936`(it: Any?, os: Any?)
    }
}
