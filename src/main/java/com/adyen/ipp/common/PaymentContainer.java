/*
 * Eagerly creates one DI container linked to LoggerContainer and NetworkingContainer and registers
 * three singleton providers, each under a Kotlin class key with an empty name. The keys do not
 * follow the provider names: ClientServiceProvider serves CheckoutPosApi, CheckoutServiceProvider
 * serves SeedRemoteDataSource, and SyncManagerProvider serves StartupHook.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.data.api.CheckoutPosApi;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.SingletonProvider;
import com.adyen.ipp.core.logging.api.di.LoggerContainer;
import com.adyen.ipp.core.startup.StartupRegistryKt;
import com.adyen.ipp.networking.api.di.NetworkingContainer;
import com.adyen.ipp.networking.api.seed.SeedRemoteDataSource;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Reflection;

public final class PaymentContainer extends Container {
    public static PaymentContainer instance;
    public PaymentContainer() {
        super(SetsKt.setOf(LoggerContainer.INSTANCE, NetworkingContainer.INSTANCE), 0);
    }
    static {
        final PaymentContainer containerSingleton = new PaymentContainer();
        // instance is set before any provider is created, and every provider receives this same
        // container to resolve its own dependencies.
        instance = containerSingleton;
        SingletonProvider provider = new SingletonProvider<>(new ClientServiceProvider<>(containerSingleton));
        containerSingleton.putProvider(Reflection.getOrCreateKotlinClass(CheckoutPosApi.class), "", provider);
        provider = new SingletonProvider<>(new CheckoutServiceProvider<>(containerSingleton));
        containerSingleton.putProvider(Reflection.getOrCreateKotlinClass(SeedRemoteDataSource.class), "", provider);
        provider = new SingletonProvider<>(new SyncManagerProvider<>(containerSingleton));
        containerSingleton.putProvider(Reflection.getOrCreateKotlinClass(StartupHook.class), "", provider);
        // Only the StartupHook provider is also registered as a startup agent, and it is the same
        // SingletonProvider object that the container holds.
        StartupRegistryKt.registerAsStartupAgent(provider);
    }
}
