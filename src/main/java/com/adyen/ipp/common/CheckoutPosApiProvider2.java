/*
 * Resolves a CheckoutPosApi by searching downwards from the DiContainer and wraps it in a new
 * CheckoutPosConfigurationRemoteDataSource. If no provider is found, it throws
 * IllegalStateException naming the type instead of returning null.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.data.api.CheckoutPosApi;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;

import kotlin.jvm.internal.Reflection;

public final class CheckoutPosApiProvider2<T> implements Provider {
    public final DiContainer container;

    public CheckoutPosApiProvider2(DiContainer container) {
        this.container = container;
    }

    @Override
    public final Object provide() {
        Container container = this.container;
        Container.Direction.Downwards direction = Container.Direction.Downwards.INSTANCE;
        
        Object checkoutPosApi = ContainerKt.provideDependency(container, 
                Reflection.getOrCreateKotlinClass(CheckoutPosApi.class), "", direction);
        // The throw keeps a null from ever reaching the data source constructor.
        if (checkoutPosApi == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(CheckoutPosApi.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        // A new data source is built on every call, each around whatever CheckoutPosApi the
        // container returns.
        return new CheckoutPosConfigurationRemoteDataSource((CheckoutPosApi) checkoutPosApi);
    }
}
