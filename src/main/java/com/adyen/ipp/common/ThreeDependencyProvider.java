/*
 * Builds a ThreeDependencyService from three lookups against the app-level container: a
 * DukptDataSource, then a DukptPinDataSource, then an object keyed by LoggerKey. Each lookup uses
 * the Downwards direction and an empty name. A null result throws IllegalStateException naming the
 * type just requested, so later lookups are skipped. The three results go to the constructor in
 * lookup order, and a new service is returned on each call.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;

import kotlin.jvm.internal.Reflection;

public final class ThreeDependencyProvider<T> implements Provider {

    /**
     * Container holding the three bindings; all of them must be registered in it or in a child
     * container before provide() runs.
     */
    public final AppContainer2 scope;

    public ThreeDependencyProvider(AppContainer2 scope) {
        this.scope = scope;
    }

    @Override
    public final Object provide() {
        Container constructor_impl;
        constructor_impl = scope;
        Container.Direction.Downwards directionDown = Container.Direction.Downwards.INSTANCE;
        // The lookup order fixes which type an error names: if both Dukpt bindings are missing,
        // only DukptDataSource is reported.
        Object provideDependency = ContainerKt.provideDependency(constructor_impl,
                Reflection.getOrCreateKotlinClass(DukptDataSource.class), "", directionDown);
        if (provideDependency == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(DukptDataSource.class,
                    new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        // The cast happens only once the value is known to be non-null, so the service never
        // receives a null first argument.
        DukptDataSource transactionMarkerOne = (DukptDataSource) provideDependency;
        Object provideDependency1 = ContainerKt.provideDependency(constructor_impl,
                Reflection.getOrCreateKotlinClass(DukptPinDataSource.class), "", directionDown);
        if (provideDependency1 == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(DukptPinDataSource.class,
                    new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        DukptPinDataSource transactionMarkerTwo = (DukptPinDataSource) provideDependency1;
        // The third lookup uses the LoggerKey class as its key, and its error message also names
        // LoggerKey when nothing is bound.
        Object provideDependency2 = ContainerKt.provideDependency(constructor_impl,
                Reflection.getOrCreateKotlinClass(LoggerKey.class), "", directionDown);
        if (provideDependency2 == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(LoggerKey.class,
                    new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        CryptoService loggerKey = (CryptoService) provideDependency2;
        return new ThreeDependencyService(transactionMarkerOne, transactionMarkerTwo, loggerKey);
    }
}
