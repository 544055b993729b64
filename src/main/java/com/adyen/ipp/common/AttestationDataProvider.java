/*
 * Builds an AttestationCoordinator from the transaction container. provide() resolves an
 * AttestationStateHandler, a TransactionDataSource and a Logger from the scope container, in that
 * order, each under the empty name and searching downwards, and passes them to the coordinator's
 * constructor in the same order. The first lookup that returns null throws an
 * IllegalStateException naming the missing type, so the later lookups are not attempted and no
 * coordinator is built.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.data.datasources.TransactionDataSource;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;
import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.maa.api.AttestationStateHandler;

import kotlin.jvm.internal.Reflection;

public final class AttestationDataProvider<T> implements Provider {
    /**
     * Container that every lookup in provide() starts from; it is set once in the constructor and
     * is final, so it cannot be reassigned.
     */
    public final TransactionContainer scope;

    public AttestationDataProvider(TransactionContainer transactionContainer) {
        this.scope = transactionContainer;
    }

    @Override // com.adyen.ipp.core.di.Provider
    public final Object provide() {
        Container container = this.scope;
        // Going by the error text below, a downward search covers this container and its child
        // containers, so a binding held only in a parent container is not found this way.
        Container.Direction.Downwards downwards = Container.Direction.Downwards.INSTANCE;
        Object handler = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(AttestationStateHandler.class), "", downwards);
        // A null result means no binding was found for the type under the empty name; throwing
        // here stops the method before any coordinator exists.
        if (handler == null) {
            // The message is built from a fixed prefix, the class passed in, and a fixed suffix
            // that suggests checking the type and using provideOptional() for bindings in parent
            // containers.
            String message = ErrorMessageBuilder.appendSimpleClassName(AttestationStateHandler.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        Object source = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(TransactionDataSource.class), "", downwards);
        if (source == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(TransactionDataSource.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        Object logger = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(Logger.class), "", downwards);
        if (logger == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(Logger.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        // The lookups return Object, so these casts are checked only at runtime; a binding of the
        // wrong class fails here with ClassCastException rather than with the
        // IllegalStateException above.
        return new AttestationCoordinator(
            (AttestationStateHandler) handler,
            (TransactionDataSource) source,
            (Logger) logger
        );
    }
}
