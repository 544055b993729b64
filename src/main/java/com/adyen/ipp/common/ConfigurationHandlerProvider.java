/*
 * Provider that looks up the CombinedConfigurationStateHandler in the given DiContainer and wraps
 * it in a ConfigurationHandlerAdapter. DiContainer wraps this provider in a SingletonProvider and
 * registers it under ConfigurationHandler.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;

import kotlin.jvm.internal.Reflection;

public final class ConfigurationHandlerProvider<T> implements Provider {
    public ConfigurationHandlerProvider(DiContainer diContainer) {
       this.container = diContainer;
   }

    /**
     * Container searched on each provide call; it is fixed at construction.
     */
    public final DiContainer container;

        @Override
        public final Object provide() {
                Container scope= container;
                // Looks up the binding with the empty name, searching downward into child
                // containers; the result is null when no provider matches.
                CombinedConfigurationStateHandler instance = (CombinedConfigurationStateHandler)  ContainerKt.provideDependency(scope, Reflection.getOrCreateKotlinClass(CombinedConfigurationStateHandler.class), "",Container.Direction.Downwards.INSTANCE);
                // A missing binding becomes an IllegalStateException that names the requested
                // class, so callers never receive null from provide.
                if (instance == null) {
                    throw  new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(CombinedConfigurationStateHandler.class, new StringBuilder("No provider found for `"), "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
                }
                return new ConfigurationHandlerAdapter((ConfigurationRepositoryImpl) instance);
         }
    }
