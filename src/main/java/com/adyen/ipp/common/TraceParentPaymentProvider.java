/*
 * Builds an OnlineTransactionManagerImpl from four dependencies, resolved downwards from the
 * transaction container. They are a trace-parent PSP reference repository helper, a
 * MarkerInterfaceOne, a signed transaction storage handler and a configuration handler. The
 * lookups run in that order, and any null stops the build with IllegalStateException naming that
 * type. A manager is therefore never made with a missing part, and each call returns a new one.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.configuration.ConfigurationHandler;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;
import com.adyen.ipp.networking.api.repository.TraceParentPspReferenceRepositoryHelper;

import kotlin.jvm.internal.Reflection;

public final class TraceParentPaymentProvider<T> implements Provider {
    /**
     * Root of all four lookups.
     */
    public final TransactionContainer container;

    public TraceParentPaymentProvider(TransactionContainer container) {
        this.container = container;
    }

    @Override
    public final Object provide() {
        Container container = this.container;
        // The downward direction is shared by all four lookups, so a type bound only in a parent
        // container is reported as missing.
        Container.Direction.Downwards direction = Container.Direction.Downwards.INSTANCE;
        
        Object repositoryHelper = ContainerKt.provideDependency(container, 
                Reflection.getOrCreateKotlinClass(TraceParentPspReferenceRepositoryHelper.class), "", direction);
        if (repositoryHelper == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(TraceParentPspReferenceRepositoryHelper.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        // Requested by type alone, so whatever is bound to MarkerInterfaceOne under the empty name
        // is what the manager receives.
        Object markerInterfaceOne = ContainerKt.provideDependency(container, 
                Reflection.getOrCreateKotlinClass(MarkerInterfaceOne.class), "", direction);
        if (markerInterfaceOne == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(MarkerInterfaceOne.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        Object storageHandler = ContainerKt.provideDependency(container, 
                Reflection.getOrCreateKotlinClass(SignedTransactionStorageHandler.class), "", direction);
        if (storageHandler == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(SignedTransactionStorageHandler.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        Object configurationHandler = ContainerKt.provideDependency(container, 
                Reflection.getOrCreateKotlinClass(ConfigurationHandler.class), "", direction);
        if (configurationHandler == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(ConfigurationHandler.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        
        // The argument order must match the manager's constructor. The casts throw
        // ClassCastException if a provider returns an object of another type.
        return new OnlineTransactionManagerImpl(
            (TraceParentPspReferenceRepositoryHelper) repositoryHelper,
            (MarkerInterfaceOne) markerInterfaceOne,
            (SignedTransactionStorageHandler) storageHandler,
            (ConfigurationHandler) configurationHandler
        );
    }
}
