/*
 * Merges the per-operation response interfaces into one type, so a single response object can be
 * read through whichever view fits the request. Getters that several parents share, such as
 * getHost and getPayment, become one method because their signatures match. getValues takes its
 * result type from the call site, so the cast it implies is not checked against the actual object
 * at compile time.
 */
package com.global.sdk.abstractions;

public interface ITerminalResponse extends
        ISaleResponse,
        IVoidResponse,
        ITipAdjustResponse,
        ISAFResponse,
        IRefundResponse,
        IAppInfoResponse,
        IParameterResponse,
        IEODResponse,
        IConfigContentResponse,
        ICardVerifyResponse,
        IBatchReportResponse,
        IBatchDetailResponse,
        IBalanceInquiryResponse,
        IAvailableBatchResponse,
        IPreAuthResponse,
        IDeletePreAuthResponse,
        IAuthCompletionResponse,
        IReversalResponse,
        IOpenTabDetailsResponse,
        IScanResponse,
        IMailOrderResponse,
        IForceSaleResponse,
        ICommunicationCheckResponse {

    /**
     * Typecast Values based on the response object.
     */
    <T> T getValues();
}
