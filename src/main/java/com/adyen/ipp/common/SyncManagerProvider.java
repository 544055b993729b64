/*
 * Resolves seven dependencies from a PaymentContainer and bundles them into a new SyncDependencies
 * on each provide call. Each lookup goes through ContainerKt.provideDependency in the Downwards
 * direction, is checked for null, then cast to the requested type; the first missing one aborts
 * the whole call with IllegalStateException. Six lookups use the empty name and only the Logger
 * lookup asks for logger_logcat. No result is cached in this class; PaymentContainer registers it
 * wrapped in a SingletonProvider under the StartupHook key.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.data.api.CheckoutPosApi;
import com.adyen.ipp.core.android.app.AppForegroundHandler;
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;
import com.adyen.ipp.core.logging.api.GroupingLogger;
import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.networking.api.ConnectivityStateHandler;
import com.adyen.ipp.networking.api.authentication.AuthenticationStateHandler;

import kotlin.jvm.internal.Reflection;

/**
 * Provider for {@link SyncDependencies} with dependencies taken from the {@link PaymentContainer}
 */
public final class SyncManagerProvider<T> implements Provider {
    /**
     * The container every lookup starts from; PaymentContainer's static initializer passes its own
     * singleton here.
     */
    public final PaymentContainer container;
    public SyncManagerProvider(final PaymentContainer container) {
        this.container = container;
    }
    @Override
    public Object provide() {
        final Container scope = this.container;
        // Per the error text, a Downwards lookup covers this container and its child containers,
        // so a type provided only by a parent container comes back null and fails here, where the
        // message points to provideOptional().
        final Container.Direction.Downwards direction = Container.Direction.Downwards.INSTANCE;
        final Object dependency = ContainerKt.provideDependency(scope,Reflection.getOrCreateKotlinClass(CoroutineDispatcherProvider.class),"",direction);
        // Null means no provider matched this type and name. Throwing here stops provide before
        // any later lookup, so when several types are missing only the first in this order is
        // reported; the message names the class and the empty name.
        if (dependency==null) {
            throw new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(CoroutineDispatcherProvider.class, new StringBuilder("No provider found for `"), "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
        }
        // The cast is checked only at run time: a provider registered under this key that yields
        // another type makes provide fail with ClassCastException.
        final CoroutineDispatcherProvider coroutineDispatcherProvider = (CoroutineDispatcherProvider)dependency;
        final Object dependency2 = ContainerKt.provideDependency(scope,Reflection.getOrCreateKotlinClass(AppForegroundHandler.class),"",direction);
        if (dependency2==null) {
            throw new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(AppForegroundHandler.class, new StringBuilder("No provider found for `"), "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
        }
        final AppForegroundHandler appForegroundHandler = (AppForegroundHandler)dependency2;
        // Each lookup below repeats the same null check and cast, differing only in the requested
        // class and, for the last one, the name.
        final Object dependency3 = ContainerKt.provideDependency(scope,Reflection.getOrCreateKotlinClass(ConnectivityStateHandler.class),"",direction);
        if (dependency3==null) {
            throw new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(ConnectivityStateHandler.class, new StringBuilder("No provider found for `"), "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
        }
        final ConnectivityStateHandler connectivityStateHandler = (ConnectivityStateHandler)dependency3;
        final Object dependency4 = ContainerKt.provideDependency(scope,Reflection.getOrCreateKotlinClass(AuthenticationStateHandler.class),"",direction);
        if (dependency4==null) {
            throw new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(AuthenticationStateHandler.class, new StringBuilder("No provider found for `"), "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
        }
        final AuthenticationStateHandler authenticationStateHandler = (AuthenticationStateHandler)dependency4;
        // This lookup can be satisfied by the CheckoutPosApi binding that PaymentContainer itself
        // registers through ClientServiceProvider.
        final Object dependency5 = ContainerKt.provideDependency(scope,Reflection.getOrCreateKotlinClass(CheckoutPosApi.class),"",direction);
        if (dependency5==null) {
            throw new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(CheckoutPosApi.class, new StringBuilder("No provider found for `"), "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
        }
        final CheckoutPosApi checkoutPosApi = (CheckoutPosApi)dependency5;
        final Object dependency6 = ContainerKt.provideDependency(scope,Reflection.getOrCreateKotlinClass(GroupingLogger.class),"",direction);
        if (dependency6==null) {
            throw new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(GroupingLogger.class, new StringBuilder("No provider found for `"), "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
        }
        final GroupingLogger groupingLogger = (GroupingLogger)dependency6;
        // The only named lookup: a Logger bound solely under the empty name does not match it, and
        // the failure message reports the name logger_logcat.
        final Object dependency7 = ContainerKt.provideDependency(scope,Reflection.getOrCreateKotlinClass(Logger.class),"logger_logcat",direction);
        if (dependency7==null) {
            throw new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(Logger.class, new StringBuilder("No provider found for `"), "` and name `logger_logcat`!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
        }
        // Argument order must match the SyncDependencies constructor: dispatcher provider,
        // foreground handler, connectivity, authentication state, CheckoutPosApi, grouping logger,
        // then the named Logger, which is cast inline here rather than stored first.
        return new SyncDependencies(coroutineDispatcherProvider, appForegroundHandler, connectivityStateHandler, authenticationStateHandler, checkoutPosApi, groupingLogger, (Logger)dependency7);
    }
}
