/*
 * Wraps the TransactionOrchestrator found in a TransactionContainer in a new
 * TransactionStartUseCaseImpl. provide() performs one lookup and throws IllegalStateException
 * naming TransactionOrchestrator when it yields null. Otherwise it builds a fresh wrapper on every
 * call.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.TransactionOrchestrator;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;

import kotlin.jvm.internal.Reflection;

public final class OrchestratedTransactionProvider<T> implements Provider {
    public final TransactionContainer scopeContainer;

    public OrchestratedTransactionProvider(TransactionContainer container) {
        this.scopeContainer = container;
    }

    @Override
    public final Object provide() {
        Object dependency = ContainerKt.provideDependency(this.scopeContainer, Reflection.getOrCreateKotlinClass(TransactionOrchestrator.class), "", Container.Direction.Downwards.INSTANCE);
        if (dependency == null) {
            throw new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(TransactionOrchestrator.class, new StringBuilder("No provider found for `"), "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
        }
        // TransactionOrchestratorProvider2 does the same lookup but wraps the result in a
        // TransactionCompleteHandler; the two providers differ only in the wrapper type.
        return new TransactionStartUseCaseImpl((TransactionOrchestrator) dependency);
    }
}
