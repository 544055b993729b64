package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.configuration.ConfigurationHandler;
import com.adyen.ipp.api.internal.payment.OnlineTransactionManager;
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.callback.ApiCallbackModel;
import com.adyen.ipp.api.internal.payment.model.PaymentInterface;
import com.adyen.ipp.networking.api.repository.TraceParentPspReferenceRepositoryHelper;

import ipp_pc.Loader;

import kotlin.coroutines.Continuation;

/**
 * State is set by native code during construction; the fields stay public and writable afterwards.
 */
public final class OnlineTransactionManagerImpl implements OnlineTransactionManager {
    public TraceParentPspReferenceRepositoryHelper traceParentPspReferenceRepositoryHelper;
    public MarkerInterfaceOne markerInterfaceOne;
    public SignedTransactionStorageHandler signedTransactionStorageHandler;
    public ConfigurationHandler configurationHandler;
    /**
     * Not a constructor parameter, so nothing in the Java constructor supplies it directly.
     */
    public TransactionReferenceHolder transactionReferenceHolder;

    static {
        // Native code loads at class init and must come before any native call below.
        Loader.l(1114751880);
    }

    private static native Object[] $ipp_pc$B9886bcc5(TraceParentPspReferenceRepositoryHelper traceParentPspReferenceRepositoryHelper, MarkerInterfaceOne markerInterfaceOne, SignedTransactionStorageHandler signedTransactionStorageHandler, ConfigurationHandler configurationHandler);

    private static native void $ipp_pc$E9886bcc5(Object obj, Object objArr);

    public OnlineTransactionManagerImpl(TraceParentPspReferenceRepositoryHelper traceParentPspReferenceRepositoryHelper, MarkerInterfaceOne markerInterfaceOne, SignedTransactionStorageHandler signedTransactionStorageHandler, ConfigurationHandler configurationHandler) {
        $ipp_pc$E9886bcc5(this, $ipp_pc$B9886bcc5(traceParentPspReferenceRepositoryHelper, markerInterfaceOne, signedTransactionStorageHandler, configurationHandler));
    }

    /**
     * Start, callback and complete are Kotlin suspend functions implemented natively; each takes a
     * trailing Continuation.
     */
    @Override
    public final native Object transactionCallback_T3BZVFY(ApiCallbackModel apiCallbackModel, Continuation continuation);

    @Override
    public final native Object transactionComplete_T3BZVFY(boolean z, Continuation continuation);

    @Override
    public final native Object transactionStart_ta8aW1Q(String str, PaymentInterface paymentInterface, Continuation continuation);
}
