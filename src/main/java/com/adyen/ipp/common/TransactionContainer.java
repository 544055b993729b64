/*
 * Sets up a static DI container for the payment flow. Its static initializer creates an instance
 * and stores it in instance. It then registers one provider per transaction-related type, each
 * keyed by the type's Kotlin class and the empty name. Every provider gets a reference back to the
 * container, so it can resolve its own dependencies from it later. Some providers are wrapped in
 * SingletonProvider and the rest are registered bare. The constructor hands three shared
 * containers to Container.
 */
package com.adyen.ipp.common;

import androidx.lifecycle.ViewModelProvider;

import com.adyen.ipp.api.internal.di.KioskModeContainer;
import com.adyen.ipp.api.internal.payment.OnlineTransactionManager;
import com.adyen.ipp.api.internal.payment.TransactionManager;
import com.adyen.ipp.api.internal.payment.TransactionOrchestrator;
import com.adyen.ipp.api.internal.payment.TransactionStateHandler;
import com.adyen.ipp.api.internal.payment.sync.OnlineTransactionSyncHandler;
import com.adyen.ipp.api.internal.payment.sync.TransactionSyncHandler;
import com.adyen.ipp.api.internal.payment.sync.storage.TransactionStorageFactory;
import com.adyen.ipp.api.internal.payment.usecase.DisgracePeriodUseCase;
import com.adyen.ipp.api.internal.payment.usecase.ReferencedRefundUseCase;
import com.adyen.ipp.api.internal.payment.usecase.TransactionCallbackUseCase;
import com.adyen.ipp.api.internal.payment.usecase.TransactionCompleteUseCase;
import com.adyen.ipp.api.internal.payment.usecase.TransactionStartUseCase;
import com.adyen.ipp.api.warmup.WarmUpManager;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.SingletonProvider;
import com.adyen.ipp.core.logging.api.LogEncryptor;
import com.adyen.ipp.core.startup.StartupRegistryKt;
import com.adyen.ipp.maa.api.di.MonitoringAndAttestationContainer;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Reflection;

public final class TransactionContainer extends Container {
    
    /**
     * Assigned in the static initializer before any provider is registered, so it is non-null once
     * class initialisation finishes.
     */
    public static TransactionContainer instance;
    
    static {
        // The constructor reads AppContainer2.instance and the other two container singletons.
        // Creating this instance therefore triggers their class initialisation first, if it has
        // not already run.
        TransactionContainer container = new TransactionContainer();
        instance = container;
        // Every provider receives this container, not one of the three passed to the constructor,
        // so its downward lookups start here.
        TransactionFacadeProvider facadeProvider = new TransactionFacadeProvider<>(container);
        container.putProvider(Reflection.getOrCreateKotlinClass(TransactionManager.class), "", facadeProvider);
        // The inner provider is wrapped in SingletonProvider before registration, unlike the
        // TransactionManager provider just above, which is registered bare.
        SingletonProvider warmUpManagerProvider = new SingletonProvider<>(new AuthenticatedSessionProvider<>(container));
        container.putProvider(Reflection.getOrCreateKotlinClass(WarmUpManager.class), "", warmUpManagerProvider);
        // Provider class names do not follow the types they serve. The key passed to putProvider
        // is what lookups match, so read the Reflection argument rather than the provider name.
        AuthenticationSessionProvider disgracePeriodProvider = new AuthenticationSessionProvider<>(container);
        container.putProvider(Reflection.getOrCreateKotlinClass(DisgracePeriodUseCase.class), "", disgracePeriodProvider);
        TransactionOrchestratorProvider2 completeProvider = new TransactionOrchestratorProvider2<>(container);
        container.putProvider(Reflection.getOrCreateKotlinClass(TransactionCompleteUseCase.class), "", completeProvider);
        OrchestratedTransactionProvider startProvider = new OrchestratedTransactionProvider<>(container);
        container.putProvider(Reflection.getOrCreateKotlinClass(TransactionStartUseCase.class), "", startProvider);
        TransactionOrchestratorProvider3 callbackProvider = new TransactionOrchestratorProvider3<>(container);
        container.putProvider(Reflection.getOrCreateKotlinClass(TransactionCallbackUseCase.class), "", callbackProvider);
        SingletonProvider logEncryptorProvider = new SingletonProvider<>(new EncryptionHandlerProvider<>(container));
        container.putProvider(Reflection.getOrCreateKotlinClass(LogEncryptor.class), "", logEncryptorProvider);
        MarkerInterfaceOneProvider markerProvider = new MarkerInterfaceOneProvider<>(container);
        container.putProvider(Reflection.getOrCreateKotlinClass(MarkerInterfaceOne.class), "", markerProvider);
        SingletonProvider sessionStoreProvider = new SingletonProvider<>(new SignedTransactionStorageHandlerProvider<>(container));
        container.putProvider(Reflection.getOrCreateKotlinClass(SignedTransactionStorageHandler.class), "", sessionStoreProvider);
        ErrorHandlingProvider refundProvider = new ErrorHandlingProvider<>(container);
        container.putProvider(Reflection.getOrCreateKotlinClass(ReferencedRefundUseCase.class), "", refundProvider);
        SingletonProvider viewModelFactoryProvider = new SingletonProvider<>(new PaymentViewModelFactoryProvider<>(container));
        container.putProvider(Reflection.getOrCreateKotlinClass(ViewModelProvider.Factory.class), "", viewModelFactoryProvider);
        SingletonProvider repositoryProvider = new SingletonProvider<>(new AttestationDataProvider<>(container));
        container.putProvider(Reflection.getOrCreateKotlinClass(AttestationCoordinator.class), "", repositoryProvider);
        SingletonProvider onlineManagerProvider = new SingletonProvider<>(new TraceParentPaymentProvider<>(container));
        container.putProvider(Reflection.getOrCreateKotlinClass(OnlineTransactionManager.class), "", onlineManagerProvider);
        SingletonProvider orchestratorProvider = new SingletonProvider<>(new TransactionOrchestratorProvider<>(container));
        container.putProvider(Reflection.getOrCreateKotlinClass(TransactionOrchestrator.class), "", orchestratorProvider);
        // TransactionStorageProvider builds the object served as OnlineStorageSyncHandler. It
        // resolves the storage factory and the encryption and signature handlers registered
        // further down. That works because its lookups run only inside provide, not at
        // registration.
        SingletonProvider storageSyncProvider = new SingletonProvider<>(new TransactionStorageProvider<>(container));
        container.putProvider(Reflection.getOrCreateKotlinClass(OnlineStorageSyncHandler.class), "", storageSyncProvider);
        SingletonProvider startupAgentProvider = new SingletonProvider<>(new ApplicationServicesProvider<>(container));
        container.putProvider(Reflection.getOrCreateKotlinClass(PaymentFlowConfig.class), "", startupAgentProvider);
        // The same SingletonProvider object is both registered in the container and handed to the
        // startup registry, so both paths share one provider.
        StartupRegistryKt.registerAsStartupAgent(startupAgentProvider);
        ContextLoggerProvider storageFactoryProvider = new ContextLoggerProvider<>(container);
        container.putProvider(Reflection.getOrCreateKotlinClass(TransactionStorageFactory.class), "", storageFactoryProvider);
        EncryptionCompatProvider encryptionHandlerProvider = new EncryptionCompatProvider<>(container);
        // Nested types of TransactionStorageFactory get their own keys, distinct from the factory
        // itself registered just above.
        container.putProvider(Reflection.getOrCreateKotlinClass(TransactionStorageFactory.TransactionEncryptionHandler.class),
                "", encryptionHandlerProvider);
        ContainerProviderA signatureHandlerProvider = new ContainerProviderA<>(container);
        container.putProvider(Reflection.getOrCreateKotlinClass(TransactionStorageFactory.TransactionSignatureHandler.class),
                "", signatureHandlerProvider);
        TransactionStateHandlerProvider stateHandlerProvider = new TransactionStateHandlerProvider<>(container);
        container.putProvider(Reflection.getOrCreateKotlinClass(TransactionStateHandler.class), "", stateHandlerProvider);
        TransactionSyncSchedulerProvider syncSchedulerProvider = new TransactionSyncSchedulerProvider<>(container);
        container.putProvider(Reflection.getOrCreateKotlinClass(TransactionSyncHandler.class), "", syncSchedulerProvider);
        OnlineTransactionSyncHandlerProvider syncHandlerProvider = new OnlineTransactionSyncHandlerProvider<>(container);
        // TransactionSyncHandler and OnlineTransactionSyncHandler are separate keys with separate
        // bare providers.
        container.putProvider(Reflection.getOrCreateKotlinClass(OnlineTransactionSyncHandler.class), "", syncHandlerProvider);
    }
    
    /**
     * Hands the Container constructor a set of the three shared container singletons plus the
     * value 0.
     */
    public TransactionContainer() {
        super(SetsKt.setOf(new Container[]{AppContainer2.instance, KioskModeContainer.INSTANCE,
                MonitoringAndAttestationContainer.INSTANCE}), 0);
    }
}
