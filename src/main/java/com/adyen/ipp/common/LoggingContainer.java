/*
 * Creates its single instance eagerly in the static initializer and registers exactly one
 * provider, under the empty name.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.SingletonProvider;
import com.adyen.ipp.core.logging.api.di.LoggerContainer;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Reflection;

/**
 * DI container binding {@link LoggerKey}, built on top of the {@link LoggerContainer}
 */
public final class LoggingContainer extends Container {
    public static LoggingContainer instance;
    static {
        // instance is assigned before the provider is built, so the CryptoProvider receives the
        // same object that instance holds.
        final LoggingContainer containerSingleton = new LoggingContainer();
        instance = containerSingleton;
        final SingletonProvider value = new SingletonProvider<>(new CryptoProvider<LoggerKey>(containerSingleton));
        containerSingleton.putProvider(Reflection.getOrCreateKotlinClass(LoggerKey.class), "", value);
    }
    public LoggingContainer() {
        super(SetsKt.setOf(LoggerContainer.INSTANCE), 0);
    }
}
