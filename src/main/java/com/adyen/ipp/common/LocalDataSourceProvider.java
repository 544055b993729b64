/*
 * Builds a ConfigurationLocalStorage from three dependencies pulled out of the DI scope: a local
 * data source, a Json instance and a logger. Each is looked up in turn, Downwards under the empty
 * name. The first one that is missing ends the call with an IllegalStateException naming its
 * class, so the later lookups never run. Every call creates a new storage object.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;
import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.networking.api.data.local.datasource.LocalDataSource;

import kotlin.jvm.internal.Reflection;

import kotlinx.serialization.json.Json;

public final class LocalDataSourceProvider<T> implements Provider {
    
    /**
     * Typed DiContainer but read as a Container in provide, so DiContainer must be a Container
     * subtype for this to compile.
     */
    public final DiContainer scope;
    
    public LocalDataSourceProvider(DiContainer scope) {
        super();
        this.scope = scope;
    }
    
    @Override
    public final Object provide() {
        Container container = scope;
        Container.Direction.Downwards downwards = Container.Direction.Downwards.INSTANCE;
        Object obj = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(LocalDataSource.class), "", downwards);
        if (obj == null) {
            // The message wraps the simple class name between a fixed prefix and a suffix that
            // points at provideOptional() for dependencies held only in parent containers.
            throw new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(LocalDataSource.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
        }
        LocalDataSource localDataSource = (LocalDataSource) obj;
        // Json is requested only after the data source has been found, so a scope missing both
        // reports the data source.
        Object obj2 = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(Json.class), "", downwards);
        if (obj2 == null) {
            throw new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(Json.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
        }
        Json json = (Json) obj2;
        Object obj3 = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(Logger.class), "", downwards);
        if (obj3 == null) {
            throw new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(Logger.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
        }
        Logger logger = (Logger) obj3;
        // Arguments go in as json, logger, localDataSource, which differs from the order they were
        // looked up in. The constructor's parameter order, not the lookup order, decides this.
        return new ConfigurationLocalStorage(json, logger, localDataSource);
    }
}
