/*
 * A singleton-style transaction-started state typed to KernelTransactionStartedEvent. Unlike the
 * other states here, it extends KernelTxDslResultToParentDelegateState instead of
 * DefaultAdyenState. It declares no constructor, so it needs an accessible no-argument constructor
 * in that superclass. Its transaction type, amount and i() answers come from native code.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal;

import com.adyen.ipp.api.internal.payment.model.AdyenAmount;
import com.adyen.ipp.api.internal.payment.model.TransactionType;

import ipp_pttp.Loader;

public final class KernelTransactionStartedState
        extends TapToPayInternalState.KernelTxDslResultToParentDelegateState<TapToPayInternalEvent.KernelTransactionStartedEvent>
        implements TapToPayInternalState.KernelTransactionStartedState {
    public static KernelTransactionStartedState INSTANCE;

    static {
        System.loadLibrary("ipp_pttp");
        Loader.l(-625154256);
        // With no native factory or finisher in this class, this initialiser is its only native
        // setup step.
        $ipp_pttp$COI();
    }

    private static native void $ipp_pttp$COI();

    @Override
    public final native TransactionType g();

    @Override
    public final native AdyenAmount h();

    @Override
    public final native boolean i();
}
