/*
 * Dependency container whose static block creates the shared instance and registers five providers
 * on it. Each provider is wrapped in a SingletonProvider and keyed by a class plus the empty name.
 * The keys are ContainerMarker, FeatureProviderMarker, CombinedConfigurationStateHandler,
 * ConfigurationStateHandler and ConfigurationHandler. ConfigurationHandlerProvider later reads the
 * CombinedConfigurationStateHandler binding back out of this container.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.configuration.ConfigurationHandler;
import com.adyen.ipp.api.internal.configuration.ConfigurationStateHandler;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.SingletonProvider;
import com.adyen.ipp.core.di.container.LocalDataContainer;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Reflection;

public final class DiContainer extends Container {
    public static DiContainer instance;

   static {
        // instance is assigned before any registration, and each provider gets this container so
        // it can resolve its own dependencies when provide is called.
        DiContainer container = new DiContainer();
        instance = container;
        SingletonProvider provider = new SingletonProvider<>(new CheckoutPosApiProvider2<>(container));
        container.putProvider(Reflection.getOrCreateKotlinClass(ContainerMarker.class), "", provider);
        SingletonProvider provider1 = new SingletonProvider<>(new LocalDataSourceProvider<>(container));
        container.putProvider(Reflection.getOrCreateKotlinClass(FeatureProviderMarker.class), "", provider1);
        SingletonProvider provider2 = new SingletonProvider<>(new SystemServicesProvider<>(container));
        container.putProvider(Reflection.getOrCreateKotlinClass(CombinedConfigurationStateHandler.class), "", provider2);
        SingletonProvider provider3 = new SingletonProvider<>(new ConfigurationStateHandlerProvider<>(container));
        container.putProvider(Reflection.getOrCreateKotlinClass(ConfigurationStateHandler.class), "", provider3);
        SingletonProvider provider4 = new SingletonProvider<>(new ConfigurationHandlerProvider<>(container));
        container.putProvider(Reflection.getOrCreateKotlinClass(ConfigurationHandler.class), "", provider4);
    }

    public DiContainer() {
       // LocalDataContainer and PaymentContainer.instance are passed as a set of child containers
       // to the Container constructor.
       super(SetsKt.setOf(new Container[]{LocalDataContainer.INSTANCE, PaymentContainer.instance}), 0);
    }

}
