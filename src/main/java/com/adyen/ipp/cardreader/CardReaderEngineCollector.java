/*
 * Flow collector that keeps a CardReaderEngine and sends each emitted value to a native emit.
 */
package com.adyen.ipp.cardreader;

import com.adyen.ipp.cardreader.engine.CardReaderEngine;

import app.assetbridge.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class CardReaderEngineCollector<T> implements FlowCollector {
    // Used by the native emit implementation.
    public final CardReaderEngine engine;

    static {
        Loader.l(1050134897);
    }

    public CardReaderEngineCollector(CardReaderEngine engine) {
        this.engine = engine;
    }

    /**
     * Each value from the upstream flow arrives here together with the collector's continuation.
     */
    @Override
    public final native Object emit(Object value, Continuation continuation);
}
