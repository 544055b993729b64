/*
 * Wraps the TransactionStateHandler found in the transaction container in a new
 * TransactionStateHandlerWrapper on each provide() call. The single lookup uses the Downwards
 * direction and an empty name. When it yields null, IllegalStateException is thrown with a message
 * naming TransactionStateHandler, so no wrapper is ever created around a missing handler.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.TransactionStateHandler;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;

import kotlin.jvm.internal.Reflection;

public final class TransactionStateHandlerProvider<T> implements Provider {

    /**
     * Transaction-level container; per the error text, parents are not searched, so the handler
     * must be bound here or in a child container.
     */
    public final TransactionContainer scope;

    public TransactionStateHandlerProvider(TransactionContainer scope) {
        this.scope = scope;
    }

    @Override
    public final Object provide() {
        Container constructor_impl;
        constructor_impl = scope;
        Container.Direction.Downwards directionDown = Container.Direction.Downwards.INSTANCE;
        Object provideDependency = ContainerKt.provideDependency(constructor_impl,
                Reflection.getOrCreateKotlinClass(TransactionStateHandler.class), "", directionDown);
        if (provideDependency == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(TransactionStateHandler.class,
                    new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        TransactionStateHandler transactionStateHandler = (TransactionStateHandler) provideDependency;
        return new TransactionStateHandlerWrapper(transactionStateHandler);
    }
}
