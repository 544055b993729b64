/*
 * Supplies a CheckoutKeyLoadingDataSource from the app-level container. provide() looks up a
 * CheckoutPosApi under the empty name, searching the scope container and its children, and wraps
 * it in a new data source. If no CheckoutPosApi is bound, it throws IllegalStateException with a
 * message naming that type instead of returning null.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.data.api.CheckoutPosApi;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;

import kotlin.jvm.internal.Reflection;

public final class CheckoutPosApiProvider<T> implements Provider {
    /**
     * App container that the CheckoutPosApi lookup starts from; it is fixed at construction.
     */
    public final AppContainer2 scope;

    public CheckoutPosApiProvider(AppContainer2 appContainer) {
        this.scope = appContainer;
    }

    @Override // com.adyen.ipp.core.di.Provider
    public final Object provide() {
        Container container = this.scope;
        Container.Direction.Downwards downwards = Container.Direction.Downwards.INSTANCE;
        Object api = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(CheckoutPosApi.class), "", downwards);
        if (api == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(CheckoutPosApi.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        return new CheckoutKeyLoadingDataSource(
            (CheckoutPosApi) api
        );
    }
}
