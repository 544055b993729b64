/*
 * Takes values emitted by a Kotlin flow and passes each one to native code, while exposing the
 * engine and coroutine scope it was built with. Loading the class loads the ipp_pttp library, and
 * the constructor stores both fields before a two-step native call binds the new instance.
 */
package com.adyen.ipp.t2p.engine;

import ipp_pttp.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.FlowCollector;

public final class EngineFlowCollector<T> implements FlowCollector {

    public final TapToPayEngine engine;
    public final CoroutineScope scope;

    static {
        System.loadLibrary("ipp_pttp");
        Loader.l(932583126);
    }

    public EngineFlowCollector(TapToPayEngine engine,
                        CoroutineScope scope) {
        this.engine = engine;
        this.scope = scope;

        // Both final fields are already assigned at this point, so the two native steps that
        // follow see them set.
        Object[] bindInput = $ipp_pttp$Ba5af0d64(engine, scope);
        $ipp_pttp$Ea5af0d64(this, bindInput);
    }

    // Prepares the native binding input for this collector.
    private static native Object[] $ipp_pttp$Ba5af0d64(TapToPayEngine engine, CoroutineScope scope);

    // Finishes native initialisation of this instance with the prepared input.
    private static native void $ipp_pttp$Ea5af0d64(Object instance, Object bindInput);

    @Override
    public final native Object emit(Object value, Continuation continuation);
}
