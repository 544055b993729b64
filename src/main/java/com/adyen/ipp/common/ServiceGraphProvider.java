/*
 * Builds a CombinedKeyLoader from five dependencies resolved in the app container. provide() looks
 * up CommonPaymentContract, DukptDataSource, DukptPinDataSource, LoggerKey and Logger in that
 * order, each under the empty name and searching the scope and its children, and stops with
 * IllegalStateException at the first one that is absent. The results are cast to the constructor's
 * parameter types, and two of those differ from the lookup key: the CommonPaymentContract binding
 * is used as a KeyLoadingDataSource and the LoggerKey binding as a CryptoService.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;
import com.adyen.ipp.core.logging.api.Logger;

import kotlin.jvm.internal.Reflection;

public final class ServiceGraphProvider<T> implements Provider {
    /**
     * App container; all five lookups start here and use the same downward direction.
     */
    public final AppContainer2 scope;

    public ServiceGraphProvider(AppContainer2 appContainer) {
        this.scope = appContainer;
    }

    @Override // com.adyen.ipp.core.di.Provider
    public final Object provide() {
        Container container = this.scope;
        Container.Direction.Downwards downwards = Container.Direction.Downwards.INSTANCE;
        // A failure here reports CommonPaymentContract, because the message names the lookup key
        // and not the constructor parameter type.
        Object contract = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(CommonPaymentContract.class), "", downwards);
        if (contract == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(CommonPaymentContract.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        // The DUKPT data and PIN sources are separate keys. Each needs its own
        // binding under the empty name, because one binding cannot satisfy both.
        Object markerOne = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(DukptDataSource.class), "", downwards);
        if (markerOne == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(DukptDataSource.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        Object markerTwo = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(DukptPinDataSource.class), "", downwards);
        if (markerTwo == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(DukptPinDataSource.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        // On failure the message names LoggerKey; the object found is later passed where a
        // CryptoService is expected, so its binding must produce one.
        Object loggerKey = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(LoggerKey.class), "", downwards);
        if (loggerKey == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(LoggerKey.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        // Logger is looked up last, so when several bindings are missing, only the first missing
        // type in the sequence appears in the exception.
        Object logger = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(Logger.class), "", downwards);
        if (logger == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(Logger.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        // Argument order follows lookup order; each cast is checked only at runtime, so a binding
        // of the wrong class raises ClassCastException here rather than the IllegalStateException
        // above.
        return new CombinedKeyLoader(
            (KeyLoadingDataSource) contract,
            (DukptDataSource) markerOne,
            (DukptPinDataSource) markerTwo,
            (CryptoService) loggerKey,
            (Logger) logger
        );
    }
}
