/*
 * Produces a TransactionCallbackHandler for the transaction container. provide() resolves the
 * TransactionOrchestrator bound under the empty name, searching the scope container and its
 * children, and hands it to the handler's constructor. A missing orchestrator makes provide()
 * throw IllegalStateException with a message naming TransactionOrchestrator, so callers never
 * receive a handler without one.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.TransactionOrchestrator;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;

import kotlin.jvm.internal.Reflection;

public final class TransactionOrchestratorProvider3<T> implements Provider {
    public final TransactionContainer scope;

    public TransactionOrchestratorProvider3(TransactionContainer transactionContainer) {
        this.scope = transactionContainer;
    }

    @Override // com.adyen.ipp.core.di.Provider
    public final Object provide() {
        Container container = this.scope;
        Container.Direction.Downwards downwards = Container.Direction.Downwards.INSTANCE;
        // Only the downward search is used here; the error text points to provideOptional() for
        // bindings held in parent containers.
        Object orchestrator = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(TransactionOrchestrator.class), "", downwards);
        if (orchestrator == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(TransactionOrchestrator.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        return new TransactionCallbackHandler(
            (TransactionOrchestrator) orchestrator
        );
    }
}
