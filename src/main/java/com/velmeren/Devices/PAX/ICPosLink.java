/*
 * Extends the PAX PosLink client with the transaction and command names, result codes and error
 * messages used in this package, plus checks that classify the request currently loaded. The
 * checks read the inherited ManageRequest, PaymentRequest and BatchRequest fields. Each compares a
 * request's TransType with the code ParseTransType gives for a name, so the result reflects only
 * whatever request was set before the call. A cancel-sent flag is kept for callers to set and
 * read; this class never changes it itself.
 */
package com.velmeren.Devices.PAX;

import android.content.Context;

import com.pax.poslink.PosLink;

class ICPosLink extends PosLink {

    static final String ACTIVATE = "ACTIVATE";
    static final String FORCEAUTH = "FORCEAUTH";
    static final String SALE = "SALE";
    static final String TOKENIZE = "TOKENIZE";
    static final String VOID = "VOID";
    static final String VOID_RETURN = "VOID RETURN";
    static final String ADJUST = "ADJUST";
    static final String DEACTIVATE = "DEACTIVATE";
    static final String RETURN = "RETURN";
    static final String INQUIRY = "INQUIRY";

    static final String INPUTACCOUNT = "INPUTACCOUNT";
    static final String RESET = "RESET";
    static final String INIT = "INIT";
    static final String SHOWTEXTBOX = "SHOWTEXTBOX";
    static final String INPUTTEXT = "INPUTTEXT";
    static final String SHOWDIALOG = "SHOWDIALOG";
    static final String SETVAR = "SETVAR";

    static final String BATCHCLOSE = "BATCHCLOSE";
    static final String LOCALDETAILREPORT = "LOCALDETAILREPORT";
    static final String GETSIGNATURE = "GETSIGNATURE";

    static final String TYPE_ALL = "ALL";
    static final String TYPE_UNKNOWN = "UNKNOWN";

    static final String SUCCESS_RESULT_CODE = "000000";
    static final String PARTIALLY_APPROVED = "000002";
    static final String AIDL_SUCCESS_RESULT_CODE = "100000";
    static final String CONNECT_ERROR = "CONNECT ERROR";
    static final String DUP_TRANSACTION_CODE = "100011";
    static final String INIT_ACK_ERROR = "RECV ACK ERROR";
    static final String UNSUPPORT_COMMAND_ERROR = "UNSUPPORT COMMAND";
    static final String TRANSACTIONS_NOT_FOUND_CODE = "100023";

    /**
     * Changed only through setCancelRequestSent; CancelTrans does not touch it.
     */
    private boolean isCancelRequestSent = false;

    boolean isMessageRequest() {
        // Returns false when no manage request is loaded, so a null ManageRequest does not throw
        // here.
        return ManageRequest != null && (ManageRequest.TransType == ManageRequest.ParseTransType(SHOWTEXTBOX));
    }

    boolean isResetRequest() {
        return ManageRequest != null && (ManageRequest.TransType == ManageRequest.ParseTransType(RESET));
    }

    boolean isInitRequest() {
        return ManageRequest != null && (ManageRequest.TransType == ManageRequest.ParseTransType(INIT));
    }

    boolean isOperationRequest() {
        // The three request kinds are tested independently and the results are ORed, so one match
        // is enough. For example, a loaded BATCHCLOSE batch request makes this true even when
        // PaymentRequest is null.
        boolean operationRequest = PaymentRequest != null && (
                PaymentRequest.TransType == PaymentRequest.ParseTransType(FORCEAUTH) ||
                        PaymentRequest.TransType == PaymentRequest.ParseTransType(ACTIVATE) ||
                        PaymentRequest.TransType == PaymentRequest.ParseTransType(DEACTIVATE) ||
                        PaymentRequest.TransType == PaymentRequest.ParseTransType(INQUIRY));

        // INIT also counts as an operation, so isInitRequest() and this method can both be true
        // for the same request.
        operationRequest |= ManageRequest != null && (
                ManageRequest.TransType == ManageRequest.ParseTransType(INIT) ||
                        ManageRequest.TransType == ManageRequest.ParseTransType(INPUTTEXT) ||
                        ManageRequest.TransType == ManageRequest.ParseTransType(SHOWDIALOG));

        operationRequest |= BatchRequest != null &&
                BatchRequest.TransType == BatchRequest.ParseTransType(BATCHCLOSE);

        return operationRequest;
    }

    @Override
    public void CancelTrans() {
        // Delegates unchanged to PosLink, leaving cancel-sent tracking to the caller.
        super.CancelTrans();
    }

    public boolean isCancelRequestSent() {
        return isCancelRequestSent;
    }

    public void setCancelRequestSent(boolean cancelRequestSent) {
        isCancelRequestSent = cancelRequestSent;
    }

    ICPosLink(Context context) {
        super(context);
    }
}
