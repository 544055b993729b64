/*
 * Builds an AppStateCoordinator for the transaction container. It first takes the application
 * coroutine scope from that container. It then resolves a connectivity, configuration and
 * attestation state handler and a logger, each searched downwards by Kotlin class with an empty
 * name. A null result stops the build with IllegalStateException, so a coordinator is returned
 * only when all four are found. The lookups run in a fixed order, so the first missing type is the
 * one reported.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.configuration.ConfigurationStateHandler;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;
import com.adyen.ipp.core.di.ProviderScopeKt;
import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.maa.api.AttestationStateHandler;
import com.adyen.ipp.networking.api.ConnectivityStateHandler;

import kotlin.jvm.internal.Reflection;

import kotlinx.coroutines.CoroutineScope;

public final class ApplicationServicesProvider<T> implements Provider {
    /**
     * Root of every lookup in provide().
     */
    public final TransactionContainer container;

    public ApplicationServicesProvider(TransactionContainer container) {
        this.container = container;
    }

    @Override
    public final Object provide() {
        // Held as the base Container type so it can be passed to the ContainerKt lookup helpers.
        Container providerScope = this.container;
        
        // The scope is fetched before any handler lookup, so it is obtained even when a later
        // lookup throws.
        CoroutineScope applicationScope = ProviderScopeKt.provideApplicationScope_1T0eueY(providerScope);
        
        // Per the error text, a downward search does not reach types held only by parent
        // containers; those need provideOptional().
        Container.Direction.Downwards direction = Container.Direction.Downwards.INSTANCE;
        
        Object connectivityStateHandler = 
            ContainerKt.provideDependency(providerScope, Reflection.getOrCreateKotlinClass(ConnectivityStateHandler.class), "", direction);
        // Null means no provider matched this class and empty name; the message joins the fixed
        // prefix, the class and the fixed hint text.
        if (connectivityStateHandler == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(ConnectivityStateHandler.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        
        Object configurationStateHandler = 
            ContainerKt.provideDependency(providerScope, Reflection.getOrCreateKotlinClass(ConfigurationStateHandler.class), "", direction);
        if (configurationStateHandler == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(ConfigurationStateHandler.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        
        Object attestationStateHandler = 
            ContainerKt.provideDependency(providerScope, Reflection.getOrCreateKotlinClass(AttestationStateHandler.class), "", direction);
        if (attestationStateHandler == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(AttestationStateHandler.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        
        Object logger = 
            ContainerKt.provideDependency(providerScope, Reflection.getOrCreateKotlinClass(Logger.class), "", direction);
        if (logger == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(Logger.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        
        // The casts are unchecked by the lookup, so a provider that returns another type fails
        // here with ClassCastException. The argument order must match the coordinator's
        // constructor.
        AppStateCoordinator appStateCoordinator = new AppStateCoordinator(
            applicationScope,
            (ConnectivityStateHandler) connectivityStateHandler,
            (ConfigurationStateHandler) configurationStateHandler,
            (AttestationStateHandler) attestationStateHandler,
            (Logger) logger
        );
        
        // Nothing here caches the result, so each call returns a new coordinator.
        return appStateCoordinator;
    }
}
