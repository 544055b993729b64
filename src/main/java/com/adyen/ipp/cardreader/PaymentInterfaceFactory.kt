package com.adyen.ipp.cardreader

import android.os.Parcelable
import androidx.lifecycle.ViewModelProvider
import app.assetbridge.Loader
import com.adyen.ipp.api.internal.ui.PaymentInterfaceViewModelFactory
import com.adyen.ipp.api.payment.PaymentInterface
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.core.di.Container
import kotlin.time.Duration

/**
 * Holds the container used by the native factory method.
 */
class PaymentInterfaceFactory<T : PaymentInterface<*>, I : Parcelable>(
    @JvmField val container: Container
) : PaymentInterfaceViewModelFactory<T, I> {

    /**
     * Builds a ViewModel factory from the payment interface, request, timeout and extra
     * Parcelable. The body is native; Duration is a value class, so this compiles to the mangled
     * JVM name the interface declares.
     */
    external override fun factory(
        paymentInterface: T,
        transactionRequest: TransactionRequest,
        autoDismissDelay: Duration,
        initialParameters: I
    ): ViewModelProvider.Factory

    companion object {
        init {
            // Runs once at class initialisation, before the native factory is called.
            Loader.l(-1617178270)
        }
    }
}
