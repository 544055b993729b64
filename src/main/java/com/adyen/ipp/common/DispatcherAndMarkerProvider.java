/*
 * Assembles a DispatcherScopedService from three dependencies resolved out of the transaction
 * container it was constructed with. provide() looks up a CoroutineDispatcherProvider, then a
 * ScopeMarker, then a Marker, each by type with an empty name and the Downwards direction, and
 * passes them to the constructor in that order. If any lookup returns null it throws
 * IllegalStateException naming that type, so later lookups are not attempted. For example, with no
 * Marker registered, the first two lookups resolve and the call still fails.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;

import kotlin.jvm.internal.Reflection;

public final class DispatcherAndMarkerProvider<T> implements Provider {

    /**
     * Container the three lookups query; provide() reads it on each call, so the bindings must be
     * registered before the first call.
     */
    public final TransactionContainer scope;

    public DispatcherAndMarkerProvider(TransactionContainer scope) {
        this.scope = scope;
    }

    @Override
    public final Object provide() {
        Container constructor_impl;
        constructor_impl = scope;
        Container.Direction.Downwards directionDown = Container.Direction.Downwards.INSTANCE;
        // The Kotlin class reference obtained through Reflection is the key the container matches
        // providers on.
        Object provideDependency = ContainerKt.provideDependency(constructor_impl,
                Reflection.getOrCreateKotlinClass(CoroutineDispatcherProvider.class), "", directionDown);
        if (provideDependency == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(CoroutineDispatcherProvider.class,
                    new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        CoroutineDispatcherProvider coroutineDispatcherProvider = (CoroutineDispatcherProvider) provideDependency;
        Object provideDependency1 = ContainerKt.provideDependency(constructor_impl,
                Reflection.getOrCreateKotlinClass(ScopeMarker.class), "", directionDown);
        if (provideDependency1 == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(ScopeMarker.class,
                    new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        // If the container returned an object of the wrong type, this cast would fail with
        // ClassCastException rather than the IllegalStateException above.
        ScopeMarker scopeMarker = (ScopeMarker) provideDependency1;
        Object provideDependency2 = ContainerKt.provideDependency(constructor_impl,
                Reflection.getOrCreateKotlinClass(Marker.class), "", directionDown);
        if (provideDependency2 == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(Marker.class,
                    new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        Marker marker = (Marker) provideDependency2;
        return new DispatcherScopedService(coroutineDispatcherProvider, scopeMarker, marker);
    }
}
