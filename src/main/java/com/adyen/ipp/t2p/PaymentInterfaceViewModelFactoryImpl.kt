/*
 * Supplies the ViewModelProvider.Factory for a payment interface screen from native code. factory
 * has no Kotlin body, and the companion's init loads the ipp_pttp library and calls Loader.l with
 * a fixed argument when the class is first initialised.
 */
package com.adyen.ipp.t2p

import android.os.Parcelable
import androidx.lifecycle.ViewModelProvider
import com.adyen.ipp.api.internal.ui.PaymentInterfaceViewModelFactory
import com.adyen.ipp.api.payment.PaymentInterface
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.core.di.Container
import ipp_pttp.Loader
import kotlin.time.Duration

class PaymentInterfaceViewModelFactoryImpl<T : PaymentInterface<*>, I : Parcelable>(
    @JvmField val container: Container
) : PaymentInterfaceViewModelFactory<T, I> {

    external override fun factory(
        paymentInterface: T,
        transactionRequest: TransactionRequest,
        autoDismissDelay: Duration,
        initialParameters: I
    ): ViewModelProvider.Factory

    companion object {
        init {
            System.loadLibrary("ipp_pttp")

            Loader.l(14546288)
        }
    }
}
