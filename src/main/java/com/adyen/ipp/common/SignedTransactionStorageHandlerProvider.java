/*
 * Supplies a SignedTransactionStorageHandler by fetching the object registered under
 * OnlineStorageSyncHandler in a TransactionContainer, the same key
 * OnlineTransactionSyncHandlerProvider uses. provide() builds nothing, and it throws
 * IllegalStateException naming OnlineStorageSyncHandler when the lookup yields null.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;

import kotlin.jvm.internal.Reflection;

public final class SignedTransactionStorageHandlerProvider<T> implements Provider {

    public final TransactionContainer scopeContainer;

    public SignedTransactionStorageHandlerProvider(TransactionContainer container) {
        this.scopeContainer = container;
    }

    @Override
    public final Object provide() {
        // the handler is registered in the container under the OnlineStorageSyncHandler type
        Object dependency = ContainerKt.provideDependency(this.scopeContainer, Reflection.getOrCreateKotlinClass(OnlineStorageSyncHandler.class), "", Container.Direction.Downwards.INSTANCE);
        // Null means no provider was found under that key; the handler type itself is never looked
        // up.
        if (dependency == null) {
            throw new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(OnlineStorageSyncHandler.class, new StringBuilder("No provider found for `"), "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
        }
        // The registered object must also implement SignedTransactionStorageHandler, or this cast
        // throws ClassCastException.
        return (SignedTransactionStorageHandler) dependency;
    }
}
