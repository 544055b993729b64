package com.adyen.ipp.api.internal.ui

import android.os.Parcelable

import androidx.lifecycle.ViewModelProvider

import com.adyen.ipp.api.payment.PaymentInterface
import com.adyen.ipp.api.payment.TransactionRequest

import kotlin.time.Duration

/**
 * Provides a [ViewModelProvider.Factory] for creating view models expected by a [PaymentInterface].
 */
public interface PaymentInterfaceViewModelFactory<T : PaymentInterface<*>, I : Parcelable> {
    /**
     * Creates a [ViewModelProvider.Factory]
     */
    public fun factory(
        paymentInterface: T,
        transactionRequest: TransactionRequest,
        autoDismissDelay: Duration,
        initialParameters: I
    ): ViewModelProvider.Factory
}
