/*
 * Defines a state-machine state holding a trace helper, a ClearKeysUseCase and a Logger, with both
 * of its methods implemented natively. The three collaborators are never stored by Java code. A
 * static native builder takes them and returns the array from which the superclass gets its name
 * and child mode, and the instance is then bound natively.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal;

import com.adyen.ipp.api.internal.keymanagement.ClearKeysUseCase;
import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.core.machine.AdyenEvent;
import com.adyen.ipp.core.machine.DefaultAdyenState;
import com.adyen.ipp.networking.api.repository.TraceParentPspReferenceRepositoryHelper;

import ipp_pttp.Loader;
import ipp_pttp.Value;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import ru.nsk.kstatemachine.state.ChildMode;

public final class TransactionCancellingState extends DefaultAdyenState implements TapToPayInternalState.TransactionCancellingState {

    public TraceParentPspReferenceRepositoryHelper traceParentHelper;

    public ClearKeysUseCase clearKeysUseCase;

    public Logger logger;

    static {
        System.loadLibrary("ipp_pttp");
        Loader.l(1981960983);
    }

    public TransactionCancellingState(TraceParentPspReferenceRepositoryHelper traceParentHelper,
                                      ClearKeysUseCase clearKeysUseCase, Logger logger) {
        // Delegating through this(...) is the only way to run the builder before super, since Java
        // forbids statements ahead of the delegation.
        this($ipp_pttp$Bf5f927a6(traceParentHelper, clearKeysUseCase, logger));
    }

    // bindInput carries the super constructor arguments and is handed back for native binding.
    private TransactionCancellingState(Object[] bindInput) {
        // ClassCastException is thrown here if the builder puts anything other than a String at
        // index 2 or a ChildMode at index 0.
        super((String) bindInput[2], (ChildMode) bindInput[0]);
        $ipp_pttp$Ef5f927a6(this, bindInput);
    }

    @Override
    public final native boolean i();

    @Override
    public final native Job onState(CoroutineScope scope, AdyenEvent event);

    private static native Object[] $ipp_pttp$Bf5f927a6(TraceParentPspReferenceRepositoryHelper traceParentHelper,
                                                       ClearKeysUseCase clearKeysUseCase,
                                                       Logger logger);

    private static native void $ipp_pttp$Ef5f927a6(Object instance, Object bindInput);
}
