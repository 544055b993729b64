package com.adyen.ipp.cardreader;

import android.os.Parcelable;

import androidx.lifecycle.ViewModelProvider;

import com.adyen.ipp.api.internal.ui.PaymentInterfaceViewModelFactory;
import com.adyen.ipp.api.payment.PaymentInterface;
import com.adyen.ipp.api.payment.TransactionRequest;
import com.adyen.ipp.core.di.Container;

import app.assetbridge.Loader;

/**
 * Holds the container used by the native factory method.
 */
public final class PaymentInterfaceFactory <T extends PaymentInterface<?>,I extends Parcelable> implements PaymentInterfaceViewModelFactory {
    public final Container container;
    static {
        // Runs once at class initialisation, before the native factory is called.
        Loader.l(-1617178270);
    }
    public PaymentInterfaceFactory(Container c) {
        this.container = c;
    }
    /**
     * Builds a ViewModel factory from the payment interface, request, timeout and extra
     * Parcelable. The body is native.
     */
    @Override
    public final native ViewModelProvider.Factory factory_exY8QGI(PaymentInterface paymentInterface, TransactionRequest request, long timeoutMs, Parcelable something);
}
