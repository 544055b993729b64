/*
 * Builds a view-model factory holding one initializer, for PaymentViewModel. That initializer is a
 * ViewModelInitializer given the transaction container. Each provide() call returns a newly built
 * factory.
 */
package com.adyen.ipp.common;

import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder;

import com.adyen.ipp.api.internal.payment.ui.PaymentViewModel;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;

import kotlin.jvm.internal.Reflection;

public final class PaymentViewModelFactoryProvider<T> implements Provider {
    public final TransactionContainer container;

    public PaymentViewModelFactoryProvider(TransactionContainer container) {
        this.container = container;
    }

    @Override
    public final Object provide() {
        Container container = this.container;
        // Only PaymentViewModel gets an initializer, so the built factory has no entry for any
        // other view-model class.
        InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
        builder.addInitializer(
            Reflection.getOrCreateKotlinClass(PaymentViewModel.class), 
            new ViewModelInitializer(container)
        );
        return builder.build();
    }
}
