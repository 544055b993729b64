/*
 * Builds a ConfigurationKeyLoaderImpl from a ConfigurationHandler and a CombinedKeyLoadingUseCase,
 * both resolved downwards from AppContainer2. AppContainer2 registers this provider under
 * ServiceMarker2, wrapped in SingletonProvider. Lookups run configuration handler first, so if
 * both are missing, only ConfigurationHandler is reported.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.configuration.ConfigurationHandler;
import com.adyen.ipp.api.internal.keymanagement.CombinedKeyLoadingUseCase;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;

import kotlin.jvm.internal.Reflection;

public final class ConfigurationKeyProvider<T> implements Provider {
    public final AppContainer2 container;

    public ConfigurationKeyProvider(AppContainer2 container) {
        this.container = container;
    }

    @Override
    public final Object provide() {
        Container container = this.container;
        Container.Direction.Downwards direction = Container.Direction.Downwards.INSTANCE;
        Object configurationHandler = ContainerKt.provideDependency(container,
                Reflection.getOrCreateKotlinClass(ConfigurationHandler.class), "", direction);
        // A null result aborts the build with IllegalStateException; no loader is made with a
        // missing part.
        if (configurationHandler == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(ConfigurationHandler.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        // AppContainer2 binds this type to ResultWrapperProvider under the same empty name.
        Object combinedKeyLoadingUseCase = ContainerKt.provideDependency(container,
                Reflection.getOrCreateKotlinClass(CombinedKeyLoadingUseCase.class), "", direction);
        if (combinedKeyLoadingUseCase == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(CombinedKeyLoadingUseCase.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        // The argument order must match the loader's constructor; the casts throw
        // ClassCastException if a provider returns another type.
        return new ConfigurationKeyLoaderImpl(
            (ConfigurationHandler) configurationHandler,
            (CombinedKeyLoadingUseCase) combinedKeyLoadingUseCase
        );
    }
}
