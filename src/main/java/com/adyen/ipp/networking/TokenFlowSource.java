/*
 * A FlowCollector that wraps another collector together with a tag and a DataStoreLocalSource.
 * Each emitted value goes to the native emit.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class TokenFlowSource<T> implements FlowCollector {
    static { System.loadLibrary("ipp_n"); Loader.l(1036143610); }
    
    public final FlowCollector delegate;
    public final String tag;
    public final DataStoreLocalSource transformer;
    /**
     * The final fields are assigned in Java before the native pair runs, so native code already
     * sees delegate, tag and transformer set.
     */
    public TokenFlowSource(FlowCollector delegate, String tag, DataStoreLocalSource transformer) { this.delegate = delegate; this.tag = tag; this.transformer = transformer; Object[] p = $ipp_n$B1c9451a3(delegate, tag, transformer); $ipp_n$E1c9451a3(this, p); }
    private static native Object[] $ipp_n$B1c9451a3(FlowCollector delegate, String tag, DataStoreLocalSource transformer);
    private static native void $ipp_n$E1c9451a3(Object self, Object v);
    /**
     * Suspend-style: returns either the result or the suspension marker, and resumes through cont.
     */
    @Override
    public final native Object emit(Object value, Continuation cont);
}
