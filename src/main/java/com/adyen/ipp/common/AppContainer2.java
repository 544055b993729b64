/*
 * Builds one shared dependency container. Its static initializer binds each requested type, keyed
 * by the type's Kotlin class and an empty name, to a provider object. Each provider is given the
 * container so it can resolve its own inputs from it. The constructor passes four other containers
 * as a set to the base Container, alongside these bindings. Only the last binding is wrapped in
 * SingletonProvider.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.keymanagement.CombinedKeyLoadingUseCase;
import com.adyen.ipp.api.internal.keymanagement.KeyStorageRepository;
import com.adyen.ipp.api.internal.payment.data.datasources.TransactionDataSource;
import com.adyen.ipp.api.internal.payment.error.ErrorResponseGenerator;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.SingletonProvider;
import com.adyen.ipp.core.file.FileHelper;
import com.adyen.ipp.core.sensitivedata.SensitiveDataHolderRegistryKt;
import com.adyen.ipp.networking.api.di.SecureDataContainer;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Reflection;

public final class AppContainer2 extends Container {
    /**
     * Static initializers run in textual order, so this instance exists before the static block
     * registers providers on it.
     */
    public static AppContainer2 instance = new AppContainer2();

    static {
        // The registrations apply only to this shared instance; a container built directly with
        // the public constructor gets none of them.
        AppContainer2 appContainer = instance;
        appContainer.putProvider(Reflection.getOrCreateKotlinClass(TransactionDataSource.class), "", new RemoteTransactionDataSourceProvider(appContainer));
        appContainer.putProvider(Reflection.getOrCreateKotlinClass(CommonPaymentContract.class), "", new CheckoutPosApiProvider(appContainer));
        appContainer.putProvider(Reflection.getOrCreateKotlinClass(FeatureMarker.class), "", new ServiceGraphProvider(appContainer));
        appContainer.putProvider(Reflection.getOrCreateKotlinClass(CombinedKeyLoadingUseCase.class), "", new ResultWrapperProvider(appContainer));
        ThreeDependencyProvider threeDependencyProvider = new ThreeDependencyProvider(appContainer);
        appContainer.putProvider(Reflection.getOrCreateKotlinClass(KeyStorageRepository.class), "", threeDependencyProvider);
        // The provider object that serves KeyStorageRepository is the same object handed to the
        // sensitive-data registry, so both refer to one instance.
        SensitiveDataHolderRegistryKt.registerAsSensitiveDataHolder(threeDependencyProvider);
        appContainer.putProvider(Reflection.getOrCreateKotlinClass(ErrorResponseGenerator.class), "", new LoggerProvider(appContainer));
        appContainer.putProvider(Reflection.getOrCreateKotlinClass(DukptDataSource.class), "", new LocalDataSourceProvider2(appContainer));
        appContainer.putProvider(Reflection.getOrCreateKotlinClass(DukptPinDataSource.class), "", new LocalDataSourceLoggerProvider(appContainer));
        appContainer.putProvider(Reflection.getOrCreateKotlinClass(FileHelper.class), "", new FileHelperProvider(appContainer));
        // The only binding wrapped in SingletonProvider; the others pass their provider in
        // directly.
        appContainer.putProvider(Reflection.getOrCreateKotlinClass(ServiceMarker2.class), "", new SingletonProvider(new ConfigurationKeyProvider(appContainer)));
    }

    public AppContainer2() {
        super(SetsKt.setOf(new Container[]{PaymentContainer.instance, DiContainer.instance, LoggingContainer.instance, SecureDataContainer.INSTANCE}), 0);
    }
}
