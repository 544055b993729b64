/*
 * Builds a DisgracePeriodHandler from the AuthenticationDataUseCase and ClearAuthenticationUseCase
 * held in a TransactionContainer. Each provide() call looks up both by type, authentication data
 * first. It throws IllegalStateException naming the first one that is missing, and when both are
 * found it returns a new handler.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;
import com.adyen.ipp.networking.api.authentication.domain.usecase.AuthenticationDataUseCase;
import com.adyen.ipp.networking.api.authentication.domain.usecase.ClearAuthenticationUseCase;

import kotlin.jvm.internal.Reflection;

public final class AuthenticationSessionProvider<T> implements Provider {
    /**
     * Queried afresh on every provide() call; nothing found is kept between calls.
     */
    public final TransactionContainer scopeContainer;

    public AuthenticationSessionProvider(TransactionContainer container) {
        this.scopeContainer = container;
    }

    @Override
    public final Object provide() {
        Container scope = this.scopeContainer;
        AuthenticationDataUseCase authenticationDataUseCase = (AuthenticationDataUseCase) ContainerKt.provideDependency(scope, Reflection.getOrCreateKotlinClass(AuthenticationDataUseCase.class), "", Container.Direction.Downwards.INSTANCE);
        // A missing AuthenticationDataUseCase stops the call before ClearAuthenticationUseCase is
        // requested.
        if (authenticationDataUseCase == null) {
            throw new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(AuthenticationDataUseCase.class, new StringBuilder("No provider found for `"), "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
        } else {
            ClearAuthenticationUseCase clearAuthenticationUseCase = (ClearAuthenticationUseCase) ContainerKt.provideDependency(scope, Reflection.getOrCreateKotlinClass(ClearAuthenticationUseCase.class), "", Container.Direction.Downwards.INSTANCE);
            if (clearAuthenticationUseCase == null) {
                throw new IllegalStateException(ErrorMessageBuilder.appendSimpleClassName(ClearAuthenticationUseCase.class, new StringBuilder("No provider found for `"), "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."));
            }
            // The arguments go in lookup order, and each call yields a separate
            // DisgracePeriodHandler instance.
            return new DisgracePeriodHandler(authenticationDataUseCase, clearAuthenticationUseCase);
        }
    }
}
