package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.TransactionOrchestrator;
import com.adyen.ipp.api.internal.payment.usecase.TransactionCompleteUseCase;

import ipp_pc.Loader;

import kotlin.coroutines.Continuation;

/**
 * Stores the orchestrator through a two-step native constructor.
 */
public final class TransactionCompleteHandler implements TransactionCompleteUseCase {
    public TransactionOrchestrator orchestrator;

    static {
        Loader.l(560498676);
    }

    private static native Object[] $ipp_pc$Bc142115a(TransactionOrchestrator orchestrator);

    private static native void $ipp_pc$Ec142115a(Object instance, Object initArgs);

    public TransactionCompleteHandler(final TransactionOrchestrator orchestrator) {
        Object[] initArgs = $ipp_pc$Bc142115a(orchestrator);
        $ipp_pc$Ec142115a(this, initArgs);
    }
    /**
     * Suspend function taking a success flag; the return may be the suspended marker.
     */
    @Override
    public final native Object invoke_T3BZVFY(boolean success, Continuation continuation);
}
