/*
 * Specialises TransactionSyncManager for TransactionRecord2 and also implements
 * OnlineStorageSyncHandler, with instance setup and synchronizeTransaction done in native methods.
 * The public constructor hands its five arguments to a native builder that returns an array; the
 * private constructor reads that array to call the superclass constructor and choose the storage
 * handler, then passes the same array to a native finisher. Three static helpers expose the native
 * overloads of a as a Function2, a BiFunction adapter and a Function0.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.sync.TransactionSyncManager;
import com.adyen.ipp.api.internal.payment.sync.storage.DefaultTransactionStorageHandler;
import com.adyen.ipp.api.internal.payment.sync.storage.TransactionMetadata;
import com.adyen.ipp.api.internal.payment.sync.storage.TransactionStorage;
import com.adyen.ipp.api.internal.payment.sync.storage.TransactionStorageHandler;
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider;
import com.adyen.ipp.core.logging.api.Logger;

import ipp_pc.Loader;
import ipp_pc.Value;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.function.BiFunction;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.json.Json;

public final class SyncTransactionManager extends TransactionSyncManager<TransactionRecord2> implements OnlineStorageSyncHandler {
    public MarkerInterfaceOne syncStorage;
    public Logger logger2;
    public Function0 now$delegate;
    public Instant lastSyncTime;
    public LinkedHashMap pendingTransactions;

    static {
        Loader.l(-2144296928);
    }

    private static native Object[] $ipp_pc$B4cb75012(CoroutineDispatcherProvider dispatcherProvider,
            TransactionStorage transactionStorage, MarkerInterfaceOne syncStorage, Json serialization, Logger logger);

    private static Function2 $ipp_pc$C5a6f1482() {
        // Adapts the two-argument native a to Function2 by casting its inputs to UUID and Integer;
        // any other input types fail with ClassCastException when the function is called.
        return (id, value) -> a((UUID) id, (Integer) value);
    }

    private static BiFunction $ipp_pc$Cd1b7c8ff(Function2 function) {
        // Wraps a Function2 as a java.util.function.BiFunction by forwarding it and both inputs to
        // the three-argument native a.
        return (first, second) -> a(function, first, second);
    }

    private static Function0 $ipp_pc$Cf44ee023() {
        // Method reference to the no-argument native a, giving a Function0 that yields an Instant.
        return SyncTransactionManager::a;
    }

    private static native void $ipp_pc$E4cb75012(Object instance, Object initArgs);

    public SyncTransactionManager(CoroutineDispatcherProvider dispatcherProvider, TransactionStorage transactionStorage, MarkerInterfaceOne syncStorage, Json serialization, Logger logger) {
        // The super constructor arguments are prepared by native code
        this($ipp_pc$B4cb75012(dispatcherProvider, transactionStorage, syncStorage, serialization, logger));
    }

    private SyncTransactionManager(Object[] initArgs) {
        // The array layout is fixed: slot 1 dispatcher provider, 2 KSerializer, 3 storage, 4 Json,
        // 5 logger, 6 explicit handler, 7 a Value mask; slot 0 is not read here. An array that
        // does not follow this layout fails these casts with ClassCastException.
        super((CoroutineDispatcherProvider) initArgs[1], (KSerializer) initArgs[2], (TransactionStorage) initArgs[3],
                (Json) initArgs[4], (Logger) initArgs[5], storageHandler(initArgs));
        // Runs only after super returns, so the native finisher works on an instance whose
        // superclass part is already constructed.
        $ipp_pc$E4cb75012(this, initArgs);
    }

    /**
     * Bit 32 of the mask at index 7 asks for the default storage handler, as Kotlin's default
     * argument of TransactionSyncManager does.
     */
    private static TransactionStorageHandler storageHandler(Object[] initArgs) {
        // For example, masks of 32 or 33 build the default handler, while 0 or 31 return the
        // handler in slot 6 unchanged.
        if ((((Value) initArgs[7]).i & 32) == 0) {
            return (TransactionStorageHandler) initArgs[6];
        }
        // The default handler is built from the same serializer, storage, Json and logger that the
        // superclass receives.
        return new DefaultTransactionStorageHandler((KSerializer) initArgs[2], (TransactionStorage) initArgs[3],
                (Json) initArgs[4], (Logger) initArgs[5]);
    }

    public static final native Integer a(UUID id, Integer value);

    public static final native Integer a(Function2 function, Object first, Object second);

    public static final native Instant a();

    @Override
    public final native Object synchronizeTransaction(TransactionRecord2 transactionRecord, TransactionMetadata transactionMetadata, Continuation continuation);
}
