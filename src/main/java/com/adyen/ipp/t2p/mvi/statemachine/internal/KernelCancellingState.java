/*
 * Defines a state-machine state whose behaviour lives in the native ipp_pttp library, carrying a
 * trace helper, a transaction state handler and two use cases as public fields. Construction is
 * split around the superclass. A static native call turns the four collaborators into an argument
 * array, the private constructor gives the superclass its name and child mode from that array, and
 * a second native call binds the finished instance.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal;

import com.adyen.ipp.api.internal.keymanagement.ClearKeysUseCase;
import com.adyen.ipp.api.internal.payment.TransactionStateHandler;
import com.adyen.ipp.api.internal.payment.usecase.CancelTransactionUseCase;
import com.adyen.ipp.core.machine.AdyenEvent;
import com.adyen.ipp.core.machine.DefaultAdyenState;
import com.adyen.ipp.networking.api.repository.TraceParentPspReferenceRepositoryHelper;

import ipp_pttp.Loader;
import ipp_pttp.Value;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import ru.nsk.kstatemachine.state.ChildMode;

public final class KernelCancellingState extends DefaultAdyenState implements TapToPayInternalState.KernelCancellingState {

    /**
     * The Java code here never writes these four fields; the constructor hands its arguments only
     * to the native builder.
     */
    public TraceParentPspReferenceRepositoryHelper traceParentHelper;

    public TransactionStateHandler transactionStateHandler;

    public ClearKeysUseCase clearKeysUseCase;

    public CancelTransactionUseCase cancelTransactionUseCase;

    static {
        System.loadLibrary("ipp_pttp");
        Loader.l(1830372069);
    }

    public KernelCancellingState(TraceParentPspReferenceRepositoryHelper traceParentHelper,
                                 TransactionStateHandler transactionStateHandler,
                                 ClearKeysUseCase clearKeysUseCase,
                                 CancelTransactionUseCase cancelTransactionUseCase) {
        // The builder is called as the argument of this(...) because Java allows no statement
        // before constructor delegation, yet the superclass needs values taken from its result.
        this($ipp_pttp$B339bfc1d(
                traceParentHelper,
                transactionStateHandler,
                clearKeysUseCase,
                cancelTransactionUseCase
        ));
    }

    // bindInput carries the super constructor arguments and is handed back for native binding.
    private KernelCancellingState(Object[] bindInput) {
        // Index 2 must hold a String and index 0 a ChildMode, or the casts throw
        // ClassCastException; index 1 is not read here.
        super((String) bindInput[2], (ChildMode) bindInput[0]);
        $ipp_pttp$E339bfc1d(this, bindInput);
    }

    @Override
    public final native boolean i();

    @Override
    public final native Job onState(CoroutineScope scope, AdyenEvent event);

    private static native Object[] $ipp_pttp$B339bfc1d(TraceParentPspReferenceRepositoryHelper traceParentHelper,
                                                       TransactionStateHandler transactionStateHandler,
                                                       ClearKeysUseCase clearKeysUseCase,
                                                       CancelTransactionUseCase cancelTransactionUseCase);

    private static native void $ipp_pttp$E339bfc1d(Object instance, Object bindInput);
}
