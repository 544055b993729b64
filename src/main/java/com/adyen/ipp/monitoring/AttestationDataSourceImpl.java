package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.maa.api.data.local.AttestationDataSource;
import com.adyen.ipp.maa.api.model.MonitoringError;
import com.adyen.ipp.networking.api.data.local.datasource.LocalDataSource;

import ipp_maa.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.sync.Mutex;
import kotlinx.serialization.json.Json;

public final class AttestationDataSourceImpl implements AttestationDataSource<MonitoringError> {
    public LocalDataSource localDataSource;
    public Json json;
    public Logger logger;
    /**
     * kotlinx Mutex is not reentrant, so a path that holds it must not call another method that
     * locks it.
     */
    public Mutex mutex;

    static {
        // Static initialization runs once, before any constructor or native method of this class
        // is used.
        Loader.l(-873912022);
    }

    private static native Object[] $ipp_maa$B5691b009(Logger logger, LocalDataSource localDataSource, Json json);

    private static native void $ipp_maa$E5691b009(Object target, Object values);

    public AttestationDataSourceImpl(Logger logger, LocalDataSource localDataSource, Json json) {
        // Native code computes the field values and assigns them.
        Object[] objectArray = $ipp_maa$B5691b009(logger, localDataSource, json);
        // The array from the first call goes unchanged into the second; the hex suffixes of the
        // two must match.
        $ipp_maa$E5691b009(this, objectArray);
    }

    @Override
    public final native Object saveAttestationData_T3BZVFY(String data, Continuation continuation);

    @Override
    public final native Object clearData(Continuation continuation);

    @Override
    public final native Object getAttestation_Zyo9ksc(Continuation continuation);
}
