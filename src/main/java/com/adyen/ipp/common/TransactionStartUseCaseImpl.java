package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.TransactionOrchestrator;
import com.adyen.ipp.api.internal.payment.model.PaymentInterface;
import com.adyen.ipp.api.internal.payment.usecase.TransactionStartUseCase;

import ipp_pc.Loader;

import kotlin.coroutines.Continuation;

/**
 * Starts a transaction through a TransactionOrchestrator; both construction and invoke are
 * implemented natively.
 */
public final class TransactionStartUseCaseImpl implements TransactionStartUseCase {
    public TransactionOrchestrator orchestrator;

    // The constructor body is implemented natively; the native pair prepares and assigns the state.
    public TransactionStartUseCaseImpl(TransactionOrchestrator orchestrator) {
        Object[] state = $ipp_pc$Bfd09c698(orchestrator);
        $ipp_pc$Efd09c698(this, state);
    }

    static {
        // Native code must be loaded before construction or invoke; this runs once, when the class
        // initializes.
        Loader.l(1231595702);
    }

    /**
     * Suspend-style call: the Continuation resumes the caller, and the returned Object may be a
     * suspension marker.
     */
    @Override
    public final native Object invoke_ta8aW1Q(String string, PaymentInterface paymentInterface, Continuation continuation);

    private static native Object[] $ipp_pc$Bfd09c698(TransactionOrchestrator transactionOrchestrator);

    private static native void $ipp_pc$Efd09c698(Object obj, Object objArr);
}
