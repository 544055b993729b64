/*
 * Creates a SyncTransactionManager. It resolves a dispatcher provider, a storage factory and the
 * factory's encryption and signature handlers, then opens a storage named
 * ipp-transactions-online.db through the factory. It then resolves a marker, a Json instance and a
 * logger and passes all of them to the manager. Each lookup searches Downwards under the empty
 * name and throws an IllegalStateException naming the class if nothing is found.
 * TransactionContainer registers this provider inside a SingletonProvider under
 * OnlineStorageSyncHandler.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.sync.storage.TransactionStorage;
import com.adyen.ipp.api.internal.payment.sync.storage.TransactionStorageFactory;
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;
import com.adyen.ipp.core.logging.api.Logger;

import kotlin.jvm.internal.Reflection;

import kotlinx.serialization.json.Json;

public final class TransactionStorageProvider<T> implements Provider {
    
    /**
     * Typed as TransactionContainer, so lookups start at that container, where the factory and
     * both handlers are registered.
     */
    public final TransactionContainer container;
    
    public TransactionStorageProvider(TransactionContainer container) {
        super();
        this.container = container;
    }
    
    @Override
    public final Object provide() {
        Container container = this.container;
        Container.Direction.Downwards downwards = Container.Direction.Downwards.INSTANCE;
        // Dependencies are resolved strictly in source order and the first null stops the call, so
        // earlier lookups may already have run when a later one fails.
        Object obj = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(CoroutineDispatcherProvider.class), "", downwards);
        if (obj == null) {
            String str = ErrorMessageBuilder.appendSimpleClassName(CoroutineDispatcherProvider.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(str);
        }
        CoroutineDispatcherProvider dispatcherProvider = (CoroutineDispatcherProvider) obj;
        Object obj2 = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(TransactionStorageFactory.class), "", downwards);
        if (obj2 == null) {
            String str = ErrorMessageBuilder.appendSimpleClassName(TransactionStorageFactory.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(str);
        }
        TransactionStorageFactory storageFactory = (TransactionStorageFactory) obj2;
        // Looked up by the nested type's own class, matching the key TransactionContainer uses for
        // EncryptionCompatProvider.
        Object obj3 = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(TransactionStorageFactory.TransactionEncryptionHandler.class), "", downwards);
        if (obj3 == null) {
            String str = ErrorMessageBuilder.appendSimpleClassName(TransactionStorageFactory.TransactionEncryptionHandler.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(str);
        }
        // The encryption and signature handlers are separate registrations, so either can be
        // replaced without touching the factory's provider.
        TransactionStorageFactory.TransactionEncryptionHandler encryptionHandler = (TransactionStorageFactory.TransactionEncryptionHandler) obj3;
        // Uses the same key as ContainerProviderA's registration in TransactionContainer.
        Object obj4 = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(TransactionStorageFactory.TransactionSignatureHandler.class), "", downwards);
        if (obj4 == null) {
            String str = ErrorMessageBuilder.appendSimpleClassName(TransactionStorageFactory.TransactionSignatureHandler.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(str);
        }
        // The signature handler is cast inline rather than kept in a local. The storage is created
        // here, before the marker, Json and logger lookups. If any of those three is missing, the
        // call throws after createStorage has already run, and the new storage is never handed on.
        // The file name is fixed, so every manager built here targets the same storage name.
        TransactionStorage transactionStorage = storageFactory.createStorage("ipp-transactions-online.db", encryptionHandler, (TransactionStorageFactory.TransactionSignatureHandler) obj4);
        Object obj5 = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(MarkerInterfaceOne.class), "", downwards);
        if (obj5 == null) {
            String str = ErrorMessageBuilder.appendSimpleClassName(MarkerInterfaceOne.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(str);
        }
        MarkerInterfaceOne marker = (MarkerInterfaceOne) obj5;
        Object obj6 = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(Json.class), "", downwards);
        if (obj6 == null) {
            String str = ErrorMessageBuilder.appendSimpleClassName(Json.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(str);
        }
        Json json = (Json) obj6;
        Object obj7 = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(Logger.class), "", downwards);
        if (obj7 == null) {
            String str = ErrorMessageBuilder.appendSimpleClassName(Logger.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(str);
        }
        Logger logger = (Logger) obj7;
        // Argument order follows the SyncTransactionManager constructor: dispatchers, storage,
        // marker, json, logger. Each call of provide creates both a new storage and a new manager.
        return new SyncTransactionManager(dispatcherProvider, transactionStorage, marker, json, logger);
    }
}
