/*
 * Resolves the combined configuration state handler from the DI scope and hands it out as a
 * ConfigurationStateHandler, failing with an exception when nothing is registered for it.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.configuration.ConfigurationStateHandler;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;

import kotlin.jvm.internal.Reflection;

public final class ConfigurationStateHandlerProvider<T> implements Provider {
    
    public final DiContainer scope;
    
    public ConfigurationStateHandlerProvider(DiContainer scope) {
        super();
        this.scope = scope;
    }
    
    @Override
    public final Object provide() {
        Container container = this.scope;
        Container.Direction.Downwards downwards = Container.Direction.Downwards.INSTANCE;
        // Searches Downwards from this scope under the empty name, so only a registration with the
        // same class and an empty name matches.
        Object obj = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(CombinedConfigurationStateHandler.class), "", downwards);
        if (obj == null) {
            // The message is built from the fixed prefix, the requested class and the suffix that
            // points at provideOptional() for parent containers.
            throw new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(CombinedConfigurationStateHandler.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
        }
        // The combined handler must implement ConfigurationStateHandler, otherwise this cast
        // throws ClassCastException instead of the missing-provider error.
        return (ConfigurationStateHandler) obj;
    }
}
