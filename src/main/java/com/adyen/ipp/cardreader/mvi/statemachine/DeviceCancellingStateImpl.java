/*
 * Defines the device cancelling state of the card reader state machine, with fields for a trace
 * parent helper, a transaction state handler and a cancel use case. Both the state's behaviour and
 * much of its construction are native methods, reached through a two-step constructor.
 */
package com.adyen.ipp.cardreader.mvi.statemachine;

import com.adyen.ipp.api.internal.payment.TransactionStateHandler;
import com.adyen.ipp.api.internal.payment.usecase.CancelTransactionUseCase;
import com.adyen.ipp.core.machine.AdyenEvent;
import com.adyen.ipp.core.machine.DefaultAdyenState;
import com.adyen.ipp.networking.api.repository.TraceParentPspReferenceRepositoryHelper;

import app.assetbridge.Loader;
import app.assetbridge.Value;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import ru.nsk.kstatemachine.state.ChildMode;

public final class DeviceCancellingStateImpl extends DefaultAdyenState implements CardReaderState.InternalState.DeviceCancellingState {
    
    /**
     * No Java statement in this class assigns these three fields. The public constructor passes
     * the same three dependencies into the native calls instead.
     */
    public TransactionStateHandler transactionStateHandler;
    
    public TraceParentPspReferenceRepositoryHelper traceParentRepositoryHelper;
    
    public CancelTransactionUseCase cancelTransactionUseCase;
    
    static {
        // Runs once when the class is initialised, which the JVM does before the first constructor
        // call reaches either static native method.
        Loader.l(-968921449);
    }
    
    private static native Object[] $solviza$B6e9a0f43(TraceParentPspReferenceRepositoryHelper helper,
            TransactionStateHandler handler, CancelTransactionUseCase useCase);
    
    private static native void $solviza$E6e9a0f43(Object instance, Object args);
    
    public DeviceCancellingStateImpl(TraceParentPspReferenceRepositoryHelper traceParentRepositoryHelper, TransactionStateHandler transactionStateHandler, CancelTransactionUseCase cancelTransactionUseCase) {
        // Routing through this(...) lets the static native call run before super(), since Java
        // allows no statement ahead of the superclass constructor call.
        this($solviza$B6e9a0f43(traceParentRepositoryHelper, transactionStateHandler, cancelTransactionUseCase));
    }
    
    // The native bootstrap supplies the super constructor arguments and completes initialisation afterwards.
    private DeviceCancellingStateImpl(Object[] args) {
        // The array must hold a String at index 2 and a ChildMode at index 0, or this cast throws
        // ClassCastException.
        super((String) args[2], (ChildMode) args[0]);
        $solviza$E6e9a0f43(this, args);
    }
    
    @Override
    public final native boolean g();
    
    @Override
    public final native Job onState(CoroutineScope scope, AdyenEvent event);
}
