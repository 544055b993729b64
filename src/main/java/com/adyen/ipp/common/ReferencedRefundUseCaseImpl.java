package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.configuration.ConfigurationHandler;
import com.adyen.ipp.api.internal.payment.error.ErrorResponseGenerator;
import com.adyen.ipp.api.internal.payment.usecase.ReferencedRefundUseCase;
import com.adyen.ipp.api.payment.TransactionRequest;

import ipp_pc.Loader;

import kotlin.coroutines.Continuation;

/**
 * The three fields are filled by native code in the constructor, not by Java assignments.
 */
public final class ReferencedRefundUseCaseImpl implements ReferencedRefundUseCase {
    public ConfigurationHandler configurationHandler;
    public MarkerInterfaceOne markerInterfaceOne;
    public ErrorResponseGenerator errorResponseGenerator;

    static {
        // Loads native code at class init; every native method below depends on it.
        Loader.l(752932895);
    }

    private static native Object[] $ipp_pc$B1d23db23(ConfigurationHandler configurationHandler, MarkerInterfaceOne markerInterfaceOne, ErrorResponseGenerator errorResponseGenerator);

    private static native void $ipp_pc$E1d23db23(Object obj, Object objArr);

    public ReferencedRefundUseCaseImpl(ConfigurationHandler configurationHandler, MarkerInterfaceOne markerInterfaceOne, ErrorResponseGenerator errorResponseGenerator) {
        $ipp_pc$E1d23db23(this, $ipp_pc$B1d23db23(configurationHandler, markerInterfaceOne, errorResponseGenerator));
    }

    /**
     * Kotlin suspend signature: callers pass a Continuation and may get a suspension marker back
     * instead of the result.
     */
    @Override
    public final native Object invoke_T3BZVFY(TransactionRequest transactionRequest, Continuation continuation);
}
