/*
 * Wraps the container's AndroidEncryptionCompat in a new EncryptionHandlerAdapter each time
 * provide() is called. The single lookup goes through the transaction container with the Downwards
 * direction and an empty name. A null result throws IllegalStateException whose message names the
 * type, so the adapter is never built around null.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;
import com.adyen.ipp.networking.api.encryption.AndroidEncryptionCompat;

import kotlin.jvm.internal.Reflection;

public final class EncryptionCompatProvider<T> implements Provider {

    public final TransactionContainer scope;

    public EncryptionCompatProvider(TransactionContainer scope) {
        this.scope = scope;
    }

    @Override
    public final Object provide() {
        Container constructor_impl;
        constructor_impl = scope;
        Container.Direction.Downwards directionDown = Container.Direction.Downwards.INSTANCE;
        Object provideDependency = ContainerKt.provideDependency(constructor_impl,
                Reflection.getOrCreateKotlinClass(AndroidEncryptionCompat.class), "", directionDown);
        // The guard has to come before the cast: casting null would succeed silently and hand the
        // adapter a null encryption object.
        if (provideDependency == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(AndroidEncryptionCompat.class,
                    new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        AndroidEncryptionCompat androidEncryptionCompat = (AndroidEncryptionCompat) provideDependency;
        return new EncryptionHandlerAdapter(androidEncryptionCompat);
    }
}
