package com.adyen.ipp.networking;

import androidx.datastore.core.DataStore;

import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.networking.api.data.local.datasource.LocalDataSource;
import com.adyen.ipp.networking.api.encryption.AndroidEncryptionCompat;

import ipp_n.Loader;

import kotlin.coroutines.Continuation;

/**
 * LocalDataSource backed by an Android DataStore, with encryption, key storage and a logger. All
 * four are set by native code at construction.
 */
public final class DataStoreLocalSource implements LocalDataSource {
    static {
        System.loadLibrary("ipp_n");
        Loader.l(-1541895590);
    }

    private static native Object[] $ipp_n$Bf93f0042(DataStore dataStore, AndroidEncryptionCompat encryption, EncryptionKeys storage, Logger logger);

    private static native void $ipp_n$Ef93f0042(Object instance, Object fields);

    public DataStore dataStore;
    public AndroidEncryptionCompat encryption;
    public EncryptionKeys storage;
    public Logger logger;

    public DataStoreLocalSource(DataStore dataStore, AndroidEncryptionCompat encryption, EncryptionKeys storage, Logger logger) {
        Object[] fields = $ipp_n$Bf93f0042(dataStore, encryption, storage, logger);
        $ipp_n$Ef93f0042(this, fields);
    }

    /**
     * Every method is suspending. The Continuation receives the result, and the call may return
     * the coroutine suspension marker.
     */
    @Override
    public final native Object clearData(Continuation continuation);

    @Override
    public final native Object clearStringData(String key, Continuation continuation);

    /**
     * The suffixes are part of the overridden names. Renaming a method stops it from implementing
     * LocalDataSource.
     */
    @Override
    public final native Object getString_T3BZVFY(String key, Continuation continuation);

    @Override
    public final native Object hasKey(String key, Continuation continuation);

    @Override
    public final native Object saveString_ta8aW1Q(String key, String value, Continuation continuation);
}
