/*
 * Builds a ConfigurationSeedRemoteDataSource for dependency injection by pulling a CheckoutPosApi
 * and then a Logger out of the PaymentContainer it was given. Both lookups search downwards from
 * that container. If a lookup returns null, provide() ends with an IllegalStateException naming
 * the missing type. Because CheckoutPosApi is resolved first, when neither is registered the error
 * names CheckoutPosApi.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.data.api.CheckoutPosApi;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;
import com.adyen.ipp.core.logging.api.Logger;

import kotlin.jvm.internal.Reflection;

public final class CheckoutServiceProvider<T> implements Provider {
    /**
     * Container that every lookup in provide() starts from; it is set once in the constructor.
     */
    public final PaymentContainer providerScope;

    public CheckoutServiceProvider(PaymentContainer paymentContainer) {
        this.providerScope = paymentContainer;
    }

    @Override
    public final Object provide() {
        Container container = this.providerScope;
        // One direction value is shared by both lookups; the error text suggests provideOptional()
        // when a dependency lives in a parent container.
        Container.Direction.Downwards downwards = Container.Direction.Downwards.INSTANCE;
        Object provideDependency = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(CheckoutPosApi.class), "", downwards);
        if (provideDependency != null) {
            CheckoutPosApi checkoutPosApi = (CheckoutPosApi) provideDependency;
            Object provideDependency2 = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(Logger.class), "", downwards);
            if (provideDependency2 != null) {
                // Reached only when both lookups returned non-null, so the constructor never gets
                // a null argument.
                return new ConfigurationSeedRemoteDataSource(checkoutPosApi, (Logger) provideDependency2);
            }
            StringBuilder sb = new StringBuilder("No provider found for `");
            sb.append(Reflection.getOrCreateKotlinClass(Logger.class).getSimpleName());
            sb.append("` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(sb.toString().toString());
        }
        StringBuilder sb2 = new StringBuilder("No provider found for `");
        sb2.append(Reflection.getOrCreateKotlinClass(CheckoutPosApi.class).getSimpleName());
        sb2.append("` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
        throw new IllegalStateException(sb2.toString().toString());
    }
}
