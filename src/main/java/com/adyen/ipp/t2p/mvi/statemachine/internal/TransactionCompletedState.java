/*
 * Defines a state-machine state that holds a TransactionCompleteUseCase, a trace helper, a Logger,
 * an ErrorResponseGenerator, two Kotlin no-argument callbacks and a PaymentResult field. Event
 * data, onState and the remaining methods are handled natively. Construction passes all six
 * constructor inputs to a native builder, whose array supplies the superclass arguments before the
 * instance is bound.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal;

import com.adyen.ipp.api.internal.payment.error.ErrorResponseGenerator;
import com.adyen.ipp.api.internal.payment.usecase.TransactionCompleteUseCase;
import com.adyen.ipp.api.payment.PaymentResult;
import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.core.machine.AdyenEvent;
import com.adyen.ipp.core.machine.DefaultAdyenState;
import com.adyen.ipp.networking.api.repository.TraceParentPspReferenceRepositoryHelper;
import com.adyen.ipp.t2p.mvi.statemachine.TapToPayState;

import ipp_pttp.Loader;
import ipp_pttp.Value;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import ru.nsk.kstatemachine.state.ChildMode;

public final class TransactionCompletedState extends DefaultAdyenState implements TapToPayState.TransactionCompletedState {

    public TransactionCompleteUseCase transactionCompleteUseCase;
    public TraceParentPspReferenceRepositoryHelper traceParentHelper;
    public Logger logger;
    public ErrorResponseGenerator errorResponseGenerator;
    /**
     * Function0 is Kotlin's no-argument function type. Both callbacks arrive through the
     * constructor but are handed only to the native builder, not written here.
     */
    public Function0 completionCallback;
    public Function0 errorCallback;
    /**
     * Not a constructor input, so Java leaves it null until something writes it.
     */
    public PaymentResult paymentResult;

    static {
        System.loadLibrary("ipp_pttp");
        Loader.l(-499442625);
    }

    public TransactionCompletedState(TransactionCompleteUseCase transactionCompleteUseCase,
                                     TraceParentPspReferenceRepositoryHelper traceParentHelper,
                                     Logger logger,
                                     ErrorResponseGenerator errorResponseGenerator,
                                     Function0 completionCallback,
                                     Function0 errorCallback) {
        // completionCallback and errorCallback share the Function0 type, so swapping them in this
        // call would still compile while handing each callback to the wrong parameter of the
        // builder.
        this($ipp_pttp$B45f5c2d0(transactionCompleteUseCase, traceParentHelper, logger, errorResponseGenerator, completionCallback, errorCallback));
    }

    // bindInput carries the super constructor arguments and is handed back for native binding.
    private TransactionCompletedState(Object[] bindInput) {
        super((String) bindInput[2], (ChildMode) bindInput[0]);
        // Java requires super to come first, so native binding always receives an instance whose
        // superclass part is already constructed.
        $ipp_pttp$E45f5c2d0(this, bindInput);
    }

    @Override
    public final native PaymentResult b();

    @Override
    public final native boolean i();

    @Override
    public final native void onEventData(AdyenEvent eventData);

    @Override
    public final native Job onState(CoroutineScope scope, AdyenEvent event);

    private static native Object[] $ipp_pttp$B45f5c2d0(TransactionCompleteUseCase transactionCompleteUseCase,
                                                       TraceParentPspReferenceRepositoryHelper traceParentHelper,
                                                       Logger logger,
                                                       ErrorResponseGenerator errorResponseGenerator,
                                                       Function0 completionCallback,
                                                       Function0 errorCallback);

    private static native void $ipp_pttp$E45f5c2d0(Object instance, Object bindInput);
}
