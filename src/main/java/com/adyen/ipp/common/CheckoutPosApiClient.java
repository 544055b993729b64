package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.keymanagement.model.KeyLoadingRequest;
import com.adyen.ipp.api.internal.payment.data.api.CheckoutPosApi;
import com.adyen.ipp.api.internal.payment.data.api.model.enablement.EnablementTokenRequestData;
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.callback.TransactionCallbackRequest;
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.complete.TransactionCompleteRequest;
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.logs.LinesApiRequest;
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.nexo.NexoApiRequest;
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.saf.TransactionSafRequest;
import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.networking.api.data.KtorPosApi;
import com.adyen.ipp.networking.api.repository.TraceParentPspReferenceRepositoryHelper;

import io.ktor.client.HttpClient;
import io.ktor.client.request.HttpRequestBuilder;

import ipp_pc.Loader;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

// The API calls and request builders are implemented in native code.
public final class CheckoutPosApiClient extends KtorPosApi
        implements CheckoutPosApi {

    static {
       // Runs once when the class initializes, before any constructor or native method here. If it
       // throws, the class cannot be used at all.
       Loader.l(581881629);

    }

    /**
     * No Java statement in this class assigns these fields.
     */
    public HttpClient httpClient;
    public Logger logger;

    /**
     * Returns the array consumed by the private constructor. Index 2 must hold a Logger and index
     * 4 the trace helper, or the constructor throws ClassCastException or
     * ArrayIndexOutOfBoundsException.
     */
    private static native Object[] $ipp_pc$B82a0d957(
            Logger logger,
            HttpClient httpClient,
            TraceParentPspReferenceRepositoryHelper traceParentPspReferenceRepositoryHelper);
    public static native String a(Object fields);
    public static final native Unit a(
            CheckoutPosApiClient api, KeyLoadingRequest request, HttpRequestBuilder block);
    /**
     * Captures the arguments and defers to the matching native a overload. The builder argument is
     * cast, so any other type throws ClassCastException.
     */
    private static Function1 nexoRequestBlock(
            CheckoutPosApiClient api,
            NexoApiRequest data,
            String transferId) {
        return builder -> a(api, data, transferId, (HttpRequestBuilder) builder);
    }

    public static final native Unit a(
            CheckoutPosApiClient api,
            EnablementTokenRequestData data,
            HttpRequestBuilder block);

    public static final native Unit a(
            CheckoutPosApiClient api,
            TransactionCallbackRequest request,
            String transferId,
            HttpRequestBuilder block);

    /**
     * The order here is request, poiId, transferId. transactionComplete_MJidatI takes poiId first,
     * so keep the order in mind when calling either one.
     */
    public static final native Unit a(
            CheckoutPosApiClient api,
            TransactionCompleteRequest request,
            String poiId,
            String transferId,
            HttpRequestBuilder block);

    public static final native Unit a(
            CheckoutPosApiClient api,
            LinesApiRequest request,
            String transferId,
            HttpRequestBuilder block);

    public static final native Unit a(
            CheckoutPosApiClient api,
            NexoApiRequest request,
            String transferId,
            HttpRequestBuilder block);

    /**
     * Same argument order as the complete overload. transactionSaf_MJidatI instead takes poiId,
     * transferId, request.
     */
    public static final native Unit a(
            CheckoutPosApiClient api,
            TransactionSafRequest request,
            String poiId,
            String transferId,
            HttpRequestBuilder block);

    public static final native Unit a(
            CheckoutPosApiClient api, HttpRequestBuilder block);

    public static final native Unit a(
            CheckoutPosApiClient api,
            String poiId,
            Function3 reportProgress,
            HttpRequestBuilder block);

    public static final native Unit b(
            CheckoutPosApiClient api, HttpRequestBuilder block);

    /**
     * Kotlin suspend signature: the Continuation comes last, and the return value is either the
     * result or the suspension marker.
     */
    @Override
    public final native Object enable_T3BZVFY(
            EnablementTokenRequestData arg1,
            Continuation arg2);
    @Override
    public final native Object loadCombinedKey_T3BZVFY(
            KeyLoadingRequest request,
            Continuation completion);
    @Override
    public final native Object transactionCallback_ta8aW1Q(
            TransactionCallbackRequest request,
            String transferId,
            Continuation completion
    );

    @Override
    public final native Object transactionComplete_MJidatI(
            String poiId,
            TransactionCompleteRequest request,
            String transferId,
            Continuation completion
    );

    @Override
    public final native Object transactionLogs_ta8aW1Q(
            LinesApiRequest request,
            String transferId,
            Continuation completion);

    @Override
    public final native Object transactionNexo_ta8aW1Q(
            NexoApiRequest request,
            String transferId,
            Continuation completion);

    @Override
    public final native Object transactionSaf_MJidatI(
            String poiId,
            String transferId,
            TransactionSafRequest request,
            Continuation completion
    );

    @Override
    public final native Object configuration_Zyo9ksc(
            Continuation completion
    );

    /**
     * reportProgress is also passed to the firmware request builder through firmwareRequestBlock.
     */
    @Override
    public final native Object firmware_ta8aW1Q(
            String poiId,
            Function3 reportProgress,
            Continuation completion
    );


    @Override
    public final native Object configurationResources_Zyo9ksc(
            Continuation completion
    );


    private static native void $ipp_pc$E82a0d957(
            Object api,
            Object fields);

    /**
     * Java requires this() to come first, so the native setup runs inside its argument expression,
     * before the superclass constructor.
     */
    public CheckoutPosApiClient(
            Logger logger,
            HttpClient httpClient,
            TraceParentPspReferenceRepositoryHelper traceParentPspReferenceRepositoryHelper) {

        this($ipp_pc$B82a0d957(
                logger,
                httpClient,
                traceParentPspReferenceRepositoryHelper));
    }

    private CheckoutPosApiClient(Object[] fields) {
            // Only the Logger at index 2 and the helper at index 4 reach the superclass. Both
            // casts fail if the array layout changes.
            super(
                    (Logger)fields[2],
                    ((TraceParentPspReferenceRepositoryHelper)fields[4]));

            // Runs only after super() has returned, so the superclass part is initialized when
            // this is handed over.
            $ipp_pc$E82a0d957(this, fields);
        }

    private static Function1 firmwareRequestBlock(
            CheckoutPosApiClient api,
            String poiId,
            Function3 reportProgress) {
        return builder -> a(api, poiId, reportProgress, (HttpRequestBuilder) builder);
    }

    private static Function1 completeRequestBlock(
            CheckoutPosApiClient api,
            TransactionCompleteRequest request,
            String poiId,
            String transferId) {
        return builder -> a(api, request, poiId, transferId, (HttpRequestBuilder) builder);
    }

    /**
     * Uses b, while configurationBlock uses the a overload with the same parameters. Swapping them
     * changes which builder is applied.
     */
    private static Function1 configurationResourcesBlock(CheckoutPosApiClient api) {
        return builder -> b(api, (HttpRequestBuilder) builder);
    }
    private static Function1 configurationBlock(CheckoutPosApiClient api) {
        return builder -> a(api, (HttpRequestBuilder) builder);

    }

    private static Function1 logsRequestBlock(
            CheckoutPosApiClient api,
            LinesApiRequest request,
            String transferId) {
        return builder -> a(api, request, transferId, (HttpRequestBuilder) builder);


    }

    private static Function1 safRequestBlock(
            CheckoutPosApiClient api,
            TransactionSafRequest request,
            String poiId,
            String transferId) {
        // Forwards poiId before transferId, matching the native overload rather than the interface
        // method.
        return builder -> a(api, request, poiId, transferId, (HttpRequestBuilder) builder);
    }

    private static Function1 keyLoadingRequestBlock(
            CheckoutPosApiClient api, KeyLoadingRequest request) {
        return builder -> a(api, request, (HttpRequestBuilder) builder);
    }


    private static Function1 enablementRequestBlock(
            CheckoutPosApiClient api,
            EnablementTokenRequestData data) {
        return builder -> a(api, data, (HttpRequestBuilder) builder);
    }

    private static Function1 callbackRequestBlock(
            CheckoutPosApiClient api,
            TransactionCallbackRequest request,
            String transferId) {
        return builder -> a(api, request, transferId, (HttpRequestBuilder) builder);

    }
}
