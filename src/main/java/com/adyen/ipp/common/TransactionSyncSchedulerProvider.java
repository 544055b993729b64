/*
 * A DI provider that resolves OnlineTransactionSyncHandler from the transaction container each
 * time provide runs. It searches the container and its children downward, and it throws when
 * nothing is bound. Because nothing is cached, a container change shows up on the next call.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.sync.OnlineTransactionSyncHandler;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;

import kotlin.jvm.internal.Reflection;

/**
 * Binds the general TransactionSyncHandler to the container's OnlineTransactionSyncHandler, looked
 * up on each call.
 */
public final class TransactionSyncSchedulerProvider<T> implements Provider {
    /**
     * The only state of the provider, read on each lookup.
     */
    public final TransactionContainer scopeContainer;

    public TransactionSyncSchedulerProvider(TransactionContainer container) {
        this.scopeContainer = container;
    }

    @Override
    public final Object provide() {
        // The downward direction covers this container and its child containers, but not its
        // parents.
        Object dependency = ContainerKt.provideDependency(this.scopeContainer, Reflection.getOrCreateKotlinClass(OnlineTransactionSyncHandler.class), "", Container.Direction.Downwards.INSTANCE);
        // A missing binding throws IllegalStateException. Its message names the simple class name
        // of OnlineTransactionSyncHandler and suggests provideOptional when the binding lives in a
        // parent container.
        if (dependency == null) {
            throw new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(OnlineTransactionSyncHandler.class, new StringBuilder("No provider found for `"), "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
        }
        return dependency;
    }
}
