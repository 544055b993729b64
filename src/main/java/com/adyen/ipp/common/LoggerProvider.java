/*
 * Creates an ErrorResponseFactory around the Logger found in the app-level container. provide()
 * does one Downwards lookup with an empty name. A null result throws IllegalStateException naming
 * Logger; otherwise the logger is cast and a new factory is returned on each call.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;
import com.adyen.ipp.core.logging.api.Logger;

import kotlin.jvm.internal.Reflection;

public final class LoggerProvider<T> implements Provider {

    public final AppContainer2 scope;

    public LoggerProvider(AppContainer2 scope) {
        this.scope = scope;
    }

    @Override
    public final Object provide() {
        Container constructor_impl;
        constructor_impl = scope;
        Container.Direction.Downwards directionDown = Container.Direction.Downwards.INSTANCE;
        Object provideDependency = ContainerKt.provideDependency(constructor_impl,
                Reflection.getOrCreateKotlinClass(Logger.class), "", directionDown);
        if (provideDependency == null) {
            // The message joins the fixed prefix, Logger's class and the fixed suffix through
            // ErrorMessageBuilder before it is thrown.
            String message = ErrorMessageBuilder.appendSimpleClassName(Logger.class,
                    new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        Logger logger = (Logger) provideDependency;
        return new ErrorResponseFactory(logger);
    }
}
