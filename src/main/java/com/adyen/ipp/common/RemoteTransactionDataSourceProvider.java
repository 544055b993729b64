/*
 * Builds a RemoteTransactionDataSource around the CheckoutPosApi held by an AppContainer2.
 * provide() makes one lookup and throws IllegalStateException naming CheckoutPosApi when it yields
 * null. Otherwise it returns a new data source on every call.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.data.api.CheckoutPosApi;
import com.adyen.ipp.api.internal.payment.data.datasources.remote.RemoteTransactionDataSource;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;

import kotlin.jvm.internal.Reflection;

public final class RemoteTransactionDataSourceProvider<T> implements Provider {
    /**
     * This is an AppContainer2, not a TransactionContainer, so the API is resolved from that
     * container.
     */
    public final AppContainer2 scopeContainer;

    public RemoteTransactionDataSourceProvider(AppContainer2 container) {
        this.scopeContainer = container;
    }

    @Override
    public final Object provide() {
        Object dependency = ContainerKt.provideDependency(this.scopeContainer, Reflection.getOrCreateKotlinClass(CheckoutPosApi.class), "", Container.Direction.Downwards.INSTANCE);
        if (dependency == null) {
            throw new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(CheckoutPosApi.class, new StringBuilder("No provider found for `"), "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
        }
        // The cast is only checked at runtime: an object found under CheckoutPosApi that is of
        // another type fails with ClassCastException.
        return new RemoteTransactionDataSource((CheckoutPosApi) dependency);
    }
}
