/*
 * Builds Nexo error response wrappers for local failures of diagnosis, payment and reversal
 * requests. Every response method is native. The constructor hands the logger to a native builder
 * and applies the returned state to the instance. The static a(Map.Entry) turns one map entry into
 * text, and createEntryFormatter exposes it as a Kotlin Function1, which is the form Kotlin's
 * joinToString takes as a transform.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.diagnosis.DiagnosisRequest;
import com.adyen.ipp.api.internal.payment.error.ErrorCondition;
import com.adyen.ipp.api.internal.payment.error.ErrorResponseGenerator;
import com.adyen.ipp.api.internal.payment.model.MessageCategory;
import com.adyen.ipp.api.internal.payment.model.NexoPaymentResponse;
import com.adyen.ipp.api.internal.payment.model.NexoRequestWrapper;
import com.adyen.ipp.api.internal.payment.model.NexoResponseWrapper;
import com.adyen.ipp.api.payment.TransactionRequest;
import com.adyen.ipp.core.logging.api.Logger;

import ipp_pc.Loader;

import java.time.Instant;
import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class ErrorResponseFactory implements ErrorResponseGenerator {

    /**
     * Public and not final, so other code can replace it after construction.
     */
    public Logger logger;

    static {
        Loader.l(-1650824234);
    }

    private static native Object[] $ipp_pc$B370fdc0d(Logger logger);

    /**
     * Returns a method reference to the static a(Map.Entry), typed as a Kotlin function so Kotlin
     * collection helpers can take it directly.
     */
    private static Function1<Map.Entry, CharSequence> createEntryFormatter() {
        return ErrorResponseFactory::a;
    }

    private static native void $ipp_pc$E370fdc0d(Object target, Object state);

    public ErrorResponseFactory(Logger logger) {
        // Field values are built and applied by native code.
        Object[] state = $ipp_pc$B370fdc0d(logger);
        $ipp_pc$E370fdc0d(this, state);
    }

    /**
     * The diagnosis variant takes only the condition, the diagnosis request and the dcc flag, with
     * no reference, ID, timestamp or message.
     */
    @Override
    public final native NexoResponseWrapper generateLocalDiagnosisNexoError(ErrorCondition errorCondition, DiagnosisRequest diagnosisRequest, boolean dcc);

    /**
     * The payment and reversal variants take the same parameters: the original request, PSP
     * reference, sale transaction ID, timestamp and message.
     */
    @Override
    public final native NexoResponseWrapper generateLocalPaymentNexoError(ErrorCondition errorCondition, TransactionRequest request, String pspReference, String saleTransactionID, Instant timestamp, String message);

    @Override
    public final native NexoResponseWrapper generateLocalReversalNexoError(ErrorCondition errorCondition, TransactionRequest request, String pspReference, String saleTransactionID, Instant timestamp, String message);

    /**
     * Takes the request already wrapped, plus a message category, where the generate methods take
     * the public TransactionRequest instead.
     */
    public final native NexoResponseWrapper a(ErrorCondition errorCondition, final NexoRequestWrapper originalRequest, MessageCategory messageCategory, String pspReference, String saleTransactionID, Instant timestamp,
                                              String message);

    /**
     * Builds only the inner payment Response, from the condition, the original sale transaction ID
     * and a message.
     */
    public final native NexoPaymentResponse.Response a(final ErrorCondition errorCondition,
                                                       final String originalSaleTransactionID,
                                                       final String message);

    /**
     * Static, so createEntryFormatter can reference it without an instance.
     */
    public static final native CharSequence a(Map.Entry entry);
}
