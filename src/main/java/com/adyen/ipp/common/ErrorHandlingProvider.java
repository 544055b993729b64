/*
 * Builds a ReferencedRefundUseCaseImpl inside the transaction container. provide() resolves a
 * ConfigurationHandler, a MarkerInterfaceOne and an ErrorResponseGenerator, each under the empty
 * name and searching downwards from the scope, then passes them to the constructor in that order.
 * The lookups run one after another and the first missing one throws IllegalStateException, so
 * nothing is constructed unless all three resolve.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.configuration.ConfigurationHandler;
import com.adyen.ipp.api.internal.payment.error.ErrorResponseGenerator;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;

import kotlin.jvm.internal.Reflection;

public final class ErrorHandlingProvider<T> implements Provider {
    /**
     * Transaction container used as the starting point for every lookup; it is set once in the
     * constructor.
     */
    public final TransactionContainer scope;

    public ErrorHandlingProvider(TransactionContainer transactionContainer) {
        this.scope = transactionContainer;
    }

    @Override // com.adyen.ipp.core.di.Provider
    public final Object provide() {
        Container container = this.scope;
        Container.Direction.Downwards downwards = Container.Direction.Downwards.INSTANCE;
        // This lookup runs first, so a missing ConfigurationHandler is the one reported even when
        // the other two bindings are also missing.
        Object handler = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(ConfigurationHandler.class), "", downwards);
        if (handler == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(ConfigurationHandler.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        // MarkerInterfaceOne is resolved like any other dependency; the container must hold a
        // binding for it under the empty name, or this call fails.
        Object marker = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(MarkerInterfaceOne.class), "", downwards);
        if (marker == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(MarkerInterfaceOne.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        Object generator = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(ErrorResponseGenerator.class), "", downwards);
        if (generator == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(ErrorResponseGenerator.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        // Argument order matches the lookup order: handler, marker, generator. Because the lookups
        // return Object, swapping the casts would fail at runtime, not at compile time.
        return new ReferencedRefundUseCaseImpl(
            (ConfigurationHandler) handler,
            (MarkerInterfaceOne) marker,
            (ErrorResponseGenerator) generator
        );
    }
}
