/*
 * Collects flow values on behalf of a TransactionParentStateImpl. Its emit is native, and the
 * static block runs when the class first initialises, before emit can be called.
 */
package com.adyen.ipp.cardreader.mvi.statemachine;

import app.assetbridge.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class TransactionParentStateCollector<T> implements FlowCollector {
    
    public final TransactionParentStateImpl parentState;
    
    static {
        Loader.l(-1731737471);
    }
    
    public TransactionParentStateCollector(TransactionParentStateImpl parentState) {
        super();
        this.parentState = parentState;
    }
    
    @Override
    public final native Object emit(Object value, Continuation continuation);
}
