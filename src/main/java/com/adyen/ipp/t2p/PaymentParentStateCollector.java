/*
 * Collects flow values while holding a KernelPaymentParentState in a final field. emit is native
 * and gets the caller's Continuation; the static block loads ipp_pttp and calls Loader.l before
 * any emit can run.
 */
package com.adyen.ipp.t2p;

import com.adyen.ipp.t2p.mvi.statemachine.internal.KernelPaymentParentState;

import ipp_pttp.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class PaymentParentStateCollector<T> implements FlowCollector {
    static {
        System.loadLibrary("ipp_pttp");

        Loader.l(192960329);
    }

    public final KernelPaymentParentState state;

    public PaymentParentStateCollector(KernelPaymentParentState state) {
        this.state = state;
    }

    @Override
    public final native Object emit(Object value, Continuation continuation);
}
