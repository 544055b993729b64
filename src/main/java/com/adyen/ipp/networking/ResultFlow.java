/*
 * A Flow of Result values, each either a String on success or a LocalDataError on failure. It is
 * built from an upstream flow, a key and a DataStoreLocalSource, and its collect method is native.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.networking.api.data.local.datasource.LocalDataSource;
import com.github.michaelbull.result.Result;

import ipp_n.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ResultFlow implements Flow<Result<? extends String, ? extends LocalDataSource.LocalDataError>> {
    static {
        System.loadLibrary("ipp_n");
        Loader.l(965751675);
    }

    private static native Object[] $ipp_n$B0b4d8231(Flow upstream, String key, DataStoreLocalSource source);

    private static native void $ipp_n$E0b4d8231(Object instance, Object fields);

    public final Flow upstream;
    public final String key;
    public final DataStoreLocalSource source;

    public ResultFlow(Flow upstream, String key, DataStoreLocalSource source) {
        // All three final fields are assigned before either native call, so the instance already
        // holds them when the native apply step receives it; the same three arguments then go to
        // the native builder.
        this.upstream = upstream;
        this.key = key;
        this.source = source;
        Object[] fields = $ipp_n$B0b4d8231(upstream, key, source);
        $ipp_n$E0b4d8231(this, fields);
    }

    @Override
    public final native Object collect(FlowCollector collector, Continuation continuation);
}
