/*
 * Collects flow values while holding a KernelTransactionParentState in a final field. emit runs
 * natively with the caller's Continuation. The static block loads ipp_pttp, then calls Loader.l,
 * before any collection.
 */
package com.adyen.ipp.t2p;

import com.adyen.ipp.t2p.mvi.statemachine.internal.KernelTransactionParentState;

import ipp_pttp.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class TransactionParentStateCollector<T> implements FlowCollector {
    static {
        System.loadLibrary("ipp_pttp");

        Loader.l(1906315825);
    }

    public final KernelTransactionParentState state;

    public TransactionParentStateCollector(KernelTransactionParentState state) {
        this.state = state;
    }

    @Override
    public final native Object emit(Object value, Continuation continuation);
}
