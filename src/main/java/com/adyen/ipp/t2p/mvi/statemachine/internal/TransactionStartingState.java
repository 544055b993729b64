/*
 * Defines a state-machine state built from a TapToPayStartTransactionUseCase and a Logger, with
 * onState and its other method implemented natively. Both inputs go to a static native builder.
 * Its array supplies the superclass name and child mode, and native binding then completes the new
 * instance.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal;

import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.core.machine.AdyenEvent;
import com.adyen.ipp.core.machine.DefaultAdyenState;
import com.adyen.ipp.t2p.domain.usecases.TapToPayStartTransactionUseCase;

import ipp_pttp.Loader;
import ipp_pttp.Value;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import ru.nsk.kstatemachine.state.ChildMode;

public final class TransactionStartingState extends DefaultAdyenState implements TapToPayInternalState.KernelTransactionStartingState {

    public TapToPayStartTransactionUseCase startTransactionUseCase;

    public Logger logger;

    static {
        System.loadLibrary("ipp_pttp");
        Loader.l(-1601400699);
    }

    public TransactionStartingState(TapToPayStartTransactionUseCase startTransactionUseCase, Logger logger) {
        // The builder runs before super because it sits inside the this(...) argument. The use
        // case and logger passed here are not stored by any Java code in this class.
        this($ipp_pttp$B7157a617(startTransactionUseCase, logger));
    }

    // bindInput carries the super constructor arguments and is handed back for native binding.
    private TransactionStartingState(Object[] bindInput) {
        super((String) bindInput[2], (ChildMode) bindInput[0]);
        $ipp_pttp$E7157a617(this, bindInput);
    }

    @Override
    public final native boolean i();

    @Override
    public final native Job onState(CoroutineScope scope, AdyenEvent event);

    private static native Object[] $ipp_pttp$B7157a617(TapToPayStartTransactionUseCase startTransactionUseCase, Logger logger);

    private static native void $ipp_pttp$E7157a617(Object instance, Object bindInput);
}
