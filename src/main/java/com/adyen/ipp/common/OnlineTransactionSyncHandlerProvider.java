/*
 * Supplies an OnlineTransactionSyncHandler by fetching the object registered under
 * OnlineStorageSyncHandler in a TransactionContainer. Nothing new is built: provide() returns the
 * container's own object. When the lookup yields null, it throws IllegalStateException naming
 * OnlineStorageSyncHandler.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.sync.OnlineTransactionSyncHandler;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;

import kotlin.jvm.internal.Reflection;

public final class OnlineTransactionSyncHandlerProvider<T> implements Provider {
    public final TransactionContainer scopeContainer;

    public OnlineTransactionSyncHandlerProvider(TransactionContainer container) {
        this.scopeContainer = container;
    }

    @Override
    public final Object provide() {
        Object dependency = ContainerKt.provideDependency(this.scopeContainer, Reflection.getOrCreateKotlinClass(OnlineStorageSyncHandler.class), "", Container.Direction.Downwards.INSTANCE);
        if (dependency == null) {
            throw new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(OnlineStorageSyncHandler.class, new StringBuilder("No provider found for `"), "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
        }
        // The lookup key and the returned type differ, so the registered object must implement
        // OnlineTransactionSyncHandler or this cast throws ClassCastException.
        return (OnlineTransactionSyncHandler) dependency;
    }
}
