/*
 * Looks up the TransactionOrchestrator in a TransactionContainer on each provide() call and
 * returns a new TransactionCompleteHandler around it. When the lookup yields null, it throws
 * IllegalStateException naming TransactionOrchestrator.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.TransactionOrchestrator;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;

import kotlin.jvm.internal.Reflection;

/**
 * Wraps the container's TransactionOrchestrator in a TransactionCompleteHandler.
 */
public final class TransactionOrchestratorProvider2<T> implements Provider {
    /**
     * The only state; set in the constructor and read by provide().
     */
    public final TransactionContainer scopeContainer;

    public TransactionOrchestratorProvider2(TransactionContainer container) {
        this.scopeContainer = container;
    }

    @Override
    public final Object provide() {
        Object dependency = ContainerKt.provideDependency(this.scopeContainer, Reflection.getOrCreateKotlinClass(TransactionOrchestrator.class), "", Container.Direction.Downwards.INSTANCE);
        if (dependency == null) {
            throw new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(TransactionOrchestrator.class, new StringBuilder("No provider found for `"), "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
        }
        // OrchestratedTransactionProvider makes the same lookup and has the same error path but
        // builds a TransactionStartUseCaseImpl; here the result is a TransactionCompleteHandler.
        return new TransactionCompleteHandler((TransactionOrchestrator) dependency);
    }
}
