package com.adyen.ipp.t2p;

import android.os.Parcelable;

import androidx.lifecycle.ViewModelProvider;

import com.adyen.ipp.api.internal.ui.PaymentInterfaceViewModelFactory;
import com.adyen.ipp.api.payment.PaymentInterface;
import com.adyen.ipp.api.payment.TransactionRequest;
import com.adyen.ipp.core.di.Container;

import ipp_pttp.Loader;

public final class PaymentInterfaceViewModelFactoryImpl<T extends PaymentInterface<?>, I extends Parcelable> implements PaymentInterfaceViewModelFactory {
    static {
        System.loadLibrary("ipp_pttp");

        Loader.l(14546288);
    }

    public final Container container;

    public PaymentInterfaceViewModelFactoryImpl(Container container) {
        this.container = container;
    }

    /**
     * Overrides the interface method, so its name, parameter order and types must stay as the
     * interface declares them.
     */
    @Override
    public final native ViewModelProvider.Factory factory_exY8QGI(PaymentInterface paymentInterface, TransactionRequest transactionRequest, long duration, Parcelable parcelable);
}
