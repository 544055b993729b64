/*
 * Collects Kotlin flow values for a PaymentActivity. Its native emit gets the caller's
 * Continuation, as every suspending Kotlin function does on the JVM.
 */
package com.adyen.ipp.pos;

import com.adyen.ipp.ui.PaymentActivity;

import ipp_pm.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class ActivityFlowCollector<T> implements FlowCollector {
    public final PaymentActivity activity;

    static {
        Loader.l(108765152);
    }

    public ActivityFlowCollector(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final native Object emit(Object value, Continuation continuation);
}
