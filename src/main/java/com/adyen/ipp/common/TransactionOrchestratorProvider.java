/*
 * Resolves the dependency on every call: provide asks the stored TransactionContainer for a
 * TransactionOrchestrator, searching downwards, and returns it as a TransactionStateHandler. If
 * nothing is registered for that type, it throws.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.TransactionOrchestrator;
import com.adyen.ipp.api.internal.payment.TransactionStateHandler;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;

import kotlin.jvm.internal.Reflection;

public final class TransactionOrchestratorProvider<T> implements Provider {
  public final TransactionContainer containerRef;

  public TransactionOrchestratorProvider(TransactionContainer containerRef) {
    this.containerRef = containerRef;
  }

  @Override
  public final Object provide() {
    Container container = containerRef;
    Container.Direction.Downwards downwards = Container.Direction.Downwards.INSTANCE;
    // Per the error text below, this container and its children are searched, so a dependency
    // registered only in a parent is not found.
    Object dependency = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(TransactionOrchestrator.class), "", downwards);
    // A missing dependency becomes an IllegalStateException whose message names
    // TransactionOrchestrator and advises checking the requested type.
    if (dependency == null) {
      throw new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(TransactionOrchestrator.class, new StringBuilder("No provider found for `"), "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
    }
    // If the object found does not implement TransactionStateHandler, this cast throws
    // ClassCastException.
    return (TransactionStateHandler) dependency;
  }
}
