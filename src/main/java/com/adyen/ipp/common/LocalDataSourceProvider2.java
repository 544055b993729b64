/*
 * Produces a LocalDataLoggerService from the same pair of dependencies that
 * LocalDataSourceLoggerProvider resolves: a LocalDataSource and a Logger taken from the app-level
 * container. Lookups run data source first, then logger. The first null result raises
 * IllegalStateException with that type named in the message, and in that case the logger is never
 * requested. Each provide() call constructs a new service.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;
import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.networking.api.data.local.datasource.LocalDataSource;

import kotlin.jvm.internal.Reflection;

public final class LocalDataSourceProvider2<T> implements Provider {

    /**
     * Container queried on every provide() call; per the error text, both dependencies must
     * already be registered in it or in a child container.
     */
    public final AppContainer2 scope;

    public LocalDataSourceProvider2(AppContainer2 scope) {
        this.scope = scope;
    }

    @Override
    public final Object provide() {
        Container constructor_impl;
        constructor_impl = scope;
        Container.Direction.Downwards directionDown = Container.Direction.Downwards.INSTANCE;
        Object provideDependency = ContainerKt.provideDependency(constructor_impl,
                Reflection.getOrCreateKotlinClass(LocalDataSource.class), "", directionDown);
        if (provideDependency == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(LocalDataSource.class,
                    new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        LocalDataSource localDataSource = (LocalDataSource) provideDependency;
        Object provideDependency1 = ContainerKt.provideDependency(constructor_impl,
                Reflection.getOrCreateKotlinClass(Logger.class), "", directionDown);
        // Reached only after the data source has resolved, so this message, naming Logger, appears
        // only when the Logger binding alone is missing.
        if (provideDependency1 == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(Logger.class,
                    new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        Logger logger = (Logger) provideDependency1;
        return new LocalDataLoggerService(localDataSource, logger);
    }
}
