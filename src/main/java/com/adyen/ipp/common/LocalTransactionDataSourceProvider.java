/*
 * Builds a KioskModeDataSourceImpl from a LocalDataSource and a Logger taken from a
 * KioskModuleContainer. provide() looks up the data source first, then the logger. It throws
 * IllegalStateException naming the first type it cannot find, and otherwise returns a new instance
 * on every call.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;
import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.networking.api.data.local.datasource.LocalDataSource;

import kotlin.jvm.internal.Reflection;

public final class LocalTransactionDataSourceProvider<T> implements Provider {
    /**
     * Bound to a KioskModuleContainer rather than a TransactionContainer; this is the only
     * container passed to provideDependency here.
     */
    public final KioskModuleContainer scopeContainer;

    public LocalTransactionDataSourceProvider(KioskModuleContainer container) {
        this.scopeContainer = container;
    }

    @Override
    public final Object provide() {
        Container scope = this.scopeContainer;
        LocalDataSource localDataSource = (LocalDataSource) ContainerKt.provideDependency(scope, Reflection.getOrCreateKotlinClass(LocalDataSource.class), "", Container.Direction.Downwards.INSTANCE);
        if (localDataSource != null) {
            Logger logger = (Logger) ContainerKt.provideDependency(scope, Reflection.getOrCreateKotlinClass(Logger.class), "", Container.Direction.Downwards.INSTANCE);
            if (logger != null) {
                return new KioskModeDataSourceImpl(localDataSource, logger);
            }
            // Logger was missing after LocalDataSource was found.
            throw new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(Logger.class, new StringBuilder("No provider found for `"), "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
        }
        // LocalDataSource was missing, so Logger was never requested.
        throw new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(LocalDataSource.class, new StringBuilder("No provider found for `"), "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
    }
}
