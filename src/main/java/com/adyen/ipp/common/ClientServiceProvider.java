/*
 * Builds a CheckoutPosApiClient for dependency injection from three dependencies resolved in order
 * from the PaymentContainer: a Logger, an HttpClient and a
 * TraceParentPspReferenceRepositoryHelper. Each lookup searches downwards from that container. The
 * first lookup that returns null stops provide() with an IllegalStateException whose message
 * carries the missing type's simple name, and later lookups are never attempted. For example, with
 * a Logger registered but no HttpClient, the thrown message names HttpClient and the helper is
 * never looked up.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;
import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.networking.api.repository.TraceParentPspReferenceRepositoryHelper;

import io.ktor.client.HttpClient;

import kotlin.jvm.internal.Reflection;

public final class ClientServiceProvider<T> implements Provider {
    /**
     * Container that every lookup in provide() starts from; it is assigned once in the constructor
     * and not replaced.
     */
    public final PaymentContainer providerScope;

    public ClientServiceProvider(PaymentContainer paymentContainer) {
        this.providerScope = paymentContainer;
    }

    @Override
    public final Object provide() {
        Container container = this.providerScope;
        // One direction value serves all three lookups; the error text points to provideOptional()
        // for dependencies that live in a parent container.
        Container.Direction.Downwards downwards = Container.Direction.Downwards.INSTANCE;
        Object provideDependency = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(Logger.class), "", downwards);
        if (provideDependency != null) {
            Logger logger = (Logger) provideDependency;
            Object provideDependency2 = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(HttpClient.class), "", downwards);
            if (provideDependency2 != null) {
                HttpClient httpClient = (HttpClient) provideDependency2;
                Object provideDependency3 = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(TraceParentPspReferenceRepositoryHelper.class), "", downwards);
                if (provideDependency3 != null) {
                    // Reached only after all three lookups returned non-null, so the client is
                    // never built with a null dependency.
                    return new CheckoutPosApiClient(logger, httpClient, (TraceParentPspReferenceRepositoryHelper) provideDependency3);
                }
                // The three error branches differ only in the type whose simple name is placed
                // between the backticks of the message.
                StringBuilder sb = new StringBuilder("No provider found for `");
                sb.append(Reflection.getOrCreateKotlinClass(TraceParentPspReferenceRepositoryHelper.class).getSimpleName());
                sb.append("` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
                throw new IllegalStateException(sb.toString().toString());
            }
            StringBuilder sb2 = new StringBuilder("No provider found for `");
            sb2.append(Reflection.getOrCreateKotlinClass(HttpClient.class).getSimpleName());
            sb2.append("` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(sb2.toString().toString());
        }
        StringBuilder sb3 = new StringBuilder("No provider found for `");
        sb3.append(Reflection.getOrCreateKotlinClass(Logger.class).getSimpleName());
        sb3.append("` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
        throw new IllegalStateException(sb3.toString().toString());
    }
}
