/*
 * Builds a WarmUpCoordinatorImpl on demand from five dependencies fetched out of a
 * TransactionContainer. The container is stored at construction and read on every provide() call.
 * Each call looks up the dependencies by type in a fixed order, using an empty name and the
 * Downwards direction. The first lookup that comes back null ends the call with an
 * IllegalStateException naming that type, so the lookups after it are never attempted.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;
import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.maa.api.MonitoringManager;
import com.adyen.ipp.networking.api.authentication.domain.usecase.CheckValidAuthenticationUseCase;
import com.adyen.ipp.networking.api.authentication.domain.usecase.CheckValidSecureSessionUseCase;

import kotlin.jvm.internal.Reflection;

public final class AuthenticatedSessionProvider<T> implements Provider {
    /**
     * The container that every provide() call queries; it is set once in the constructor and,
     * being final, is never reassigned.
     */
    public final TransactionContainer scopeContainer;

    public AuthenticatedSessionProvider(TransactionContainer container) {
        this.scopeContainer = container;
    }

    @Override
    public final Object provide() {
        Container scope = this.scopeContainer;
        // Each lookup passes the Kotlin class of the wanted type and an empty name. A null result
        // means nothing matched. A non-null result is cast, so an object of another type fails
        // here with ClassCastException.
        CheckValidAuthenticationUseCase checkValidAuthenticationUseCase = (CheckValidAuthenticationUseCase) ContainerKt.provideDependency(scope, Reflection.getOrCreateKotlinClass(CheckValidAuthenticationUseCase.class), "", Container.Direction.Downwards.INSTANCE);
        if (checkValidAuthenticationUseCase != null) {
            CheckValidSecureSessionUseCase checkValidSecureSessionUseCase = (CheckValidSecureSessionUseCase) ContainerKt.provideDependency(scope, Reflection.getOrCreateKotlinClass(CheckValidSecureSessionUseCase.class), "", Container.Direction.Downwards.INSTANCE);
            if (checkValidSecureSessionUseCase != null) {
                // This lookup is keyed on ServiceMarker2 but its result is cast to
                // ConfigurationKeyLoader. Whatever is registered under ServiceMarker2 must
                // therefore also be a ConfigurationKeyLoader, or the cast throws.
                ConfigurationKeyLoader serviceMarker = (ConfigurationKeyLoader) ContainerKt.provideDependency(scope, Reflection.getOrCreateKotlinClass(ServiceMarker2.class), "", Container.Direction.Downwards.INSTANCE);
                if (serviceMarker != null) {
                    MonitoringManager monitoringManager = (MonitoringManager) ContainerKt.provideDependency(scope, Reflection.getOrCreateKotlinClass(MonitoringManager.class), "", Container.Direction.Downwards.INSTANCE);
                    if (monitoringManager != null) {
                        Logger logger = (Logger) ContainerKt.provideDependency(scope, Reflection.getOrCreateKotlinClass(Logger.class), "", Container.Direction.Downwards.INSTANCE);
                        if (logger != null) {
                            // Reached only when all five lookups returned non-null. A new
                            // WarmUpCoordinatorImpl is built on every call, with the arguments in
                            // the same order the lookups ran.
                            return new WarmUpCoordinatorImpl(checkValidAuthenticationUseCase, checkValidSecureSessionUseCase, serviceMarker, monitoringManager, logger);
                        }
                        // The throws are nested in reverse lookup order: this one belongs to the
                        // Logger lookup, the next to MonitoringManager, and so on outward. Each
                        // message is a fixed prefix, then the simple class name of the missing
                        // type, then a fixed hint.
                        throw new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(Logger.class, new StringBuilder("No provider found for `"), "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
                    }
                    // MonitoringManager was missing although the three earlier lookups succeeded;
                    // Logger was never requested.
                    throw new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(MonitoringManager.class, new StringBuilder("No provider found for `"), "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
                }
                // Reached when ServiceMarker2 is missing after both use cases were found.
                throw new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(ServiceMarker2.class, new StringBuilder("No provider found for `"), "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
            }
            // Only CheckValidAuthenticationUseCase was found; the remaining three types were not
            // looked up.
            throw new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(CheckValidSecureSessionUseCase.class, new StringBuilder("No provider found for `"), "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
        }
        // The very first lookup failed, so no other dependency was requested.
        throw new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(CheckValidAuthenticationUseCase.class, new StringBuilder("No provider found for `"), "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
    }
}
