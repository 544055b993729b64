/*
 * A DI provider that resolves OnlineTransactionManager from the transaction container on each call
 * to provide, instead of caching it. It searches downward through the container and its child
 * containers, and it throws when no binding is found.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.OnlineTransactionManager;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;

import kotlin.jvm.internal.Reflection;

/**
 * Binds the general TransactionManager to the container's OnlineTransactionManager, looked up on
 * each call.
 */
public final class TransactionFacadeProvider<T> implements Provider {
    /**
     * Kept only for the lookup in provide.
     */
    public final TransactionContainer scopeContainer;

    public TransactionFacadeProvider(TransactionContainer container) {
        this.scopeContainer = container;
    }

    @Override
    public final Object provide() {
        // The lookup runs on every call, so each call returns whatever the container binds at that
        // moment.
        Object dependency = ContainerKt.provideDependency(this.scopeContainer, Reflection.getOrCreateKotlinClass(OnlineTransactionManager.class), "", Container.Direction.Downwards.INSTANCE);
        // A missing binding throws IllegalStateException. Its message names the simple class name
        // of OnlineTransactionManager and suggests provideOptional when the binding lives in a
        // parent container.
        if (dependency == null) {
            throw new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(OnlineTransactionManager.class, new StringBuilder("No provider found for `"), "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
        }
        return dependency;
    }
}
