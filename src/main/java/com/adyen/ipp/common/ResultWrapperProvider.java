/*
 * Builds a ResultWrapper2 from the app container. provide() looks up the FeatureMarker binding
 * under the empty name, searching the scope container and its children, and passes the result,
 * cast to CombinedKeyLoader, into the constructor. When nothing is bound, it throws
 * IllegalStateException with a message naming FeatureMarker.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;

import kotlin.jvm.internal.Reflection;

public final class ResultWrapperProvider<T> implements Provider {
    public final AppContainer2 scope;

    public ResultWrapperProvider(AppContainer2 appContainer) {
        this.scope = appContainer;
    }

    @Override // com.adyen.ipp.core.di.Provider
    public final Object provide() {
        Container container = this.scope;
        Container.Direction.Downwards downwards = Container.Direction.Downwards.INSTANCE;
        Object marker = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(FeatureMarker.class), "", downwards);
        if (marker == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(FeatureMarker.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        // This cast succeeds only when the object bound to FeatureMarker is also a
        // CombinedKeyLoader.
        return new ResultWrapper2(
            (CombinedKeyLoader) marker
        );
    }
}
