/*
 * Assembles a ConfigurationRepositoryImpl from the DI scope it was created with. The application
 * coroutine scope comes from a dedicated helper. Seven further dependencies are then fetched one
 * by one with a Downwards lookup under the empty name, and each is checked for null and cast
 * before the next is requested. The first missing dependency aborts the call with an
 * IllegalStateException, and nothing is constructed unless all eight values are in hand. Each call
 * builds a new repository.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.core.android.SystemTime;
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;
import com.adyen.ipp.core.di.ProviderScopeKt;
import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.networking.api.configuration.ClearConfigurationAction;

import kotlin.jvm.internal.Reflection;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.serialization.json.Json;

public final class SystemServicesProvider<T> implements Provider {
    /**
     * This is the starting point for every lookup. Assigning it to a Container in provide requires
     * DiContainer to extend Container.
     */
    public final DiContainer scope;

    public SystemServicesProvider(DiContainer scope) {
        // Only stores the scope. No lookup happens until provide is called, so construction
        // succeeds even if dependencies are missing.
        this.scope = scope;
    }

    @Override
    public final Object provide() {
        Container container = this.scope;
        // Fetched first and through a separate helper rather than provideDependency, so no null
        // check or missing-provider message applies to it here.
        CoroutineScope applicationScope = ProviderScopeKt.provideApplicationScope_1T0eueY(container);
        Container.Direction.Downwards downwards = Container.Direction.Downwards.INSTANCE;
        // The error text below states that a Downwards search covers this container and its
        // children, not its parents.
        Object obj = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(CoroutineDispatcherProvider.class), "", downwards);
        if (obj == null) {
            String str = ErrorMessageBuilder.appendSimpleClassName(CoroutineDispatcherProvider.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            // Thrown before any later dependency is looked up, so only the first gap in the
            // registrations is ever reported.
            throw new IllegalStateException(str);
        }
        CoroutineDispatcherProvider dispatcherProvider = (CoroutineDispatcherProvider) obj;
        Object obj2 = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(FeatureProviderMarker.class), "", downwards);
        if (obj2 == null) {
            String str = ErrorMessageBuilder.appendSimpleClassName(FeatureProviderMarker.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(str);
        }
        // The lookup key is FeatureProviderMarker, yet the value is cast to HasFeatureProvider.
        // Whatever is registered under that key must implement HasFeatureProvider, or this line
        // throws ClassCastException.
        HasFeatureProvider featureProviderMarker = (HasFeatureProvider) obj2;
        Object obj3 = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(ContainerMarker.class), "", downwards);
        if (obj3 == null) {
            String str = ErrorMessageBuilder.appendSimpleClassName(ContainerMarker.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(str);
        }
        // Same pattern as above: the value is registered under ContainerMarker but used as
        // HasContainer.
        HasContainer containerMarker = (HasContainer) obj3;
        Object obj4 = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(ClearConfigurationAction.class), "", downwards);
        if (obj4 == null) {
            String str = ErrorMessageBuilder.appendSimpleClassName(ClearConfigurationAction.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(str);
        }
        // Passed into the repository unchanged; this provider never invokes it.
        ClearConfigurationAction clearConfigurationAction = (ClearConfigurationAction) obj4;
        Object obj5 = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(SystemTime.class), "", downwards);
        if (obj5 == null) {
            String str = ErrorMessageBuilder.appendSimpleClassName(SystemTime.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(str);
        }
        // SystemTime and Json come from the same scope, so registering other instances under these
        // classes and the empty name changes what the repository receives.
        SystemTime systemTime = (SystemTime) obj5;
        Object obj6 = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(Json.class), "", downwards);
        if (obj6 == null) {
            String str = ErrorMessageBuilder.appendSimpleClassName(Json.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(str);
        }
        Json json = (Json) obj6;
        Object obj7 = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(Logger.class), "", downwards);
        if (obj7 == null) {
            String str = ErrorMessageBuilder.appendSimpleClassName(Logger.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(str);
        }
        Logger logger = (Logger) obj7;
        // Argument order must match the ConfigurationRepositoryImpl constructor, which takes the
        // application scope first and the logger last.
        return new ConfigurationRepositoryImpl(applicationScope, dispatcherProvider, featureProviderMarker, containerMarker, clearConfigurationAction, systemTime, json, logger);
    }
}
