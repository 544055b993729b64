/*
 * Builds a TransactionStorageFactoryImpl for a transaction-level DI container. provide() takes the
 * application context from the scope, then resolves a CoroutineDispatcherProvider and a Logger
 * from that same container, and passes all three to the constructor. The lookups run in a fixed
 * order and stop at the first one that returns null, throwing IllegalStateException naming the
 * missing type. Every call builds a new factory object.
 */
package com.adyen.ipp.common;

import android.content.Context;

import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;
import com.adyen.ipp.core.di.ProviderScopeKt;
import com.adyen.ipp.core.logging.api.Logger;

import kotlin.jvm.internal.Reflection;

public final class ContextLoggerProvider<T> implements Provider {

    /**
     * Container that every lookup in provide() runs against; it is set once in the constructor and
     * never reassigned.
     */
    public final TransactionContainer scope;

    public ContextLoggerProvider(TransactionContainer scope) {
        this.scope = scope;
    }

    @Override
    public final Object provide() {
        Container constructor_impl;
        constructor_impl = scope;
        Context provideApplicationContext = ProviderScopeKt.provideApplicationContext_1T0eueY(constructor_impl);
        // Per the error text below, a Downwards lookup searches this container and its child
        // containers but not its parents, so a dependency registered only in a parent container
        // makes this method fail.
        Container.Direction.Downwards directionDown = Container.Direction.Downwards.INSTANCE;
        Object provideDependency = ContainerKt.provideDependency(constructor_impl,
                Reflection.getOrCreateKotlinClass(CoroutineDispatcherProvider.class), "", directionDown);
        // A null result means no provider matched the requested type; failing here stops the
        // factory from being built with a missing dependency.
        if (provideDependency == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(CoroutineDispatcherProvider.class,
                    new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        CoroutineDispatcherProvider coroutineDispatcherProvider = (CoroutineDispatcherProvider) provideDependency;
        Object provideDependency1 = ContainerKt.provideDependency(constructor_impl,
                Reflection.getOrCreateKotlinClass(Logger.class), "", directionDown);
        if (provideDependency1 == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(Logger.class,
                    new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        Logger logger = (Logger) provideDependency1;
        return new TransactionStorageFactoryImpl(provideApplicationContext, coroutineDispatcherProvider, logger);
    }
}
