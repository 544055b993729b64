/*
 * Creates transaction storage from a path, an encryption handler and a signature handler, with
 * createStorage native. The constructor passes the context, dispatcher provider and logger to a
 * native builder and applies the returned state to the instance. StorageDatabaseCallback holds a
 * reference to an instance of this class as its owner.
 */
package com.adyen.ipp.common;

import android.content.Context;

import com.adyen.ipp.api.internal.payment.sync.storage.TransactionStorage;
import com.adyen.ipp.api.internal.payment.sync.storage.TransactionStorageFactory;
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider;
import com.adyen.ipp.core.logging.api.Logger;

import ipp_pc.Loader;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class TransactionStorageFactoryImpl implements TransactionStorageFactory {

    public Context context;

    public CoroutineDispatcherProvider dispatcherProvider;
    public Logger logger;
    /**
     * A mutable state flow kept on the instance, so every storage created by this factory shares
     * it.
     */
    public MutableStateFlow stateFlow;

    static {
        Loader.l(-91191354);
    }

    private static native Object[] $ipp_pc$B1e3b6ff6(Context context, CoroutineDispatcherProvider dispatcherProvider, Logger logger);

    private static native void $ipp_pc$E1e3b6ff6(Object target, Object state);

    public TransactionStorageFactoryImpl(Context context, CoroutineDispatcherProvider dispatcherProvider, Logger logger) {
        // Field values are built and applied by native code.
        Object[] state = $ipp_pc$B1e3b6ff6(context, dispatcherProvider, logger);
        $ipp_pc$E1e3b6ff6(this, state);
    }

    /**
     * Each call receives its own handlers, so storages at different paths can use different
     * encryption and signing.
     */
    @Override
    public final native TransactionStorage createStorage(final String storagePath, TransactionEncryptionHandler encryptionHandler, TransactionSignatureHandler signatureHandler);
}
