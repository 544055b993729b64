/*
 * Defines a state-machine state built from a single WarmUpManager, with onState and its other
 * method implemented natively. The manager goes to a static native builder whose array provides
 * the superclass name and child mode, and the new instance is then bound natively.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal;

import com.adyen.ipp.api.warmup.WarmUpManager;
import com.adyen.ipp.core.machine.AdyenEvent;
import com.adyen.ipp.core.machine.DefaultAdyenState;

import ipp_pttp.Loader;
import ipp_pttp.Value;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import ru.nsk.kstatemachine.state.ChildMode;

public final class TransactionPreparingState extends DefaultAdyenState implements TapToPayInternalState.TransactionPreparingState {

    /**
     * Never written by Java code here; the WarmUpManager passed to the constructor goes only to
     * the native builder.
     */
    public WarmUpManager warmUpManager;

    static {
        System.loadLibrary("ipp_pttp");
        Loader.l(-1905743117);
    }

    public TransactionPreparingState(WarmUpManager warmUpManager) {

        this($ipp_pttp$B95c86790(warmUpManager));
    }

    // bindInput carries the super constructor arguments and is handed back for native binding.
    private TransactionPreparingState(Object[] bindInput) {
        super((String) bindInput[2], (ChildMode) bindInput[0]);
        $ipp_pttp$E95c86790(this, bindInput);
    }

    @Override
    public final native boolean i();

    @Override
    public final native Job onState(CoroutineScope scope, AdyenEvent event);

    private static native Object[] $ipp_pttp$B95c86790(WarmUpManager warmUpManager);

    private static native void $ipp_pttp$E95c86790(Object instance, Object bindInput);
}
