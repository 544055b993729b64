package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.TransactionOrchestrator;
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.callback.ApiCallbackModel;
import com.adyen.ipp.api.internal.payment.usecase.TransactionCallbackUseCase;

import ipp_pc.Loader;

import kotlin.coroutines.Continuation;

/**
 * Stores the orchestrator through a two-step native constructor.
 */
public final class TransactionCallbackHandler implements TransactionCallbackUseCase {
    public TransactionOrchestrator orchestrator;

    static {
        Loader.l(-2009349350);
    }

    private static native Object[] $ipp_pc$Bbdd8601c(TransactionOrchestrator orchestrator);

    private static native void $ipp_pc$Ebdd8601c(Object instance, Object initArgs);

    public TransactionCallbackHandler(final TransactionOrchestrator orchestrator) {
        // The first step turns the argument into initArgs, and the second applies them to this
        // instance.
        Object[] initArgs = $ipp_pc$Bbdd8601c(orchestrator);
        $ipp_pc$Ebdd8601c(this, initArgs);
    }
    /**
     * Suspend function; the Object return value may be the coroutine-suspended marker.
     */
    @Override
    public final native Object invoke_T3BZVFY(ApiCallbackModel callbackModel, Continuation continuation);
}
