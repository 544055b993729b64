/*
 * Asks the server for a card payment's status by POSTing an order id plus either an encrypted
 * transaction id or a reference number to the status endpoint. Both constructors also add a fixed
 * provider id taken from a DBCompany merchant type. A valid reply passes on only the
 * "externalTransactionData" string, and an error passes on its message. Both outcomes are logged
 * and then sent to one optional listener.
 */
package com.velmeren.Syncronization.Specific.CreditCards;

import android.text.TextUtils;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetCreditCardPaymentStatusTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "pos/payment/creditcard/status";

    private CompletionListener mListener;

    public interface CompletionListener {
        void onCompleted(GetCreditCardPaymentStatusTask task, boolean isSuccess, String error,
                         String transactionData);
    }

    /**
     * Pass in either the transaction Id or the reference number in order to get the payment status
     * */
    public GetCreditCardPaymentStatusTask(String orderId, String transactionId, CompletionListener listener) {
        // Queries by transaction id and sends the reference number as null.
        super(Request.Method.POST, mResourceUrl, prepareParams(orderId, transactionId, null));
        this.mListener = listener;
    }

    public GetCreditCardPaymentStatusTask(String orderId,
                                          String transactionId, String referenceNumber,
                                          CompletionListener listener) {
        // Queries by reference number. prepareParams receives null in place of a transaction id.
        super(Request.Method.POST, mResourceUrl, prepareParams(orderId, null, referenceNumber));
        this.mListener = listener;
    }

    private static Map<String, Object> prepareParams(
            String temporaryOrderId, String transactionId, String referenceNumber) {
        Map<String, Object> result = new HashMap<>();

        // A null or empty id is sent as null instead of being encrypted. For example, "" gives
        // null, while a non-empty id goes through the same encryption the payment task uses.
        String encryptedTransactionId = TextUtils.isEmpty(transactionId)
                ? null
                : CreditCardPaymentTask.getEncryptedValue(transactionId);

        result.put("temporaryOrderId", temporaryOrderId);
        result.put("transactionId", encryptedTransactionId);
        result.put("referenceNumber", referenceNumber);
        // The provider id comes from the merchant type constant, not from the caller.
        result.put("provider", DBCompany.MerchantType.Punchh.getProviderId());

        return result;
    }

    @Override
    protected void onError(Exception e) {
        super.onError(e);
        notifyCompletionListeners(false, e.getMessage(), null);
    }

    @Override
    protected void onReceivedValidJson(JSONObject jsonObject) {
        JSONObject jsonData = jsonObject.optJSONObject("data");
        // The value is null when the reply has no "data" object and "" when "data" lacks the key.
        String transactionData = (jsonData != null) ? jsonData.optString("externalTransactionData") : null;
        notifyCompletionListeners(true, null, transactionData);
    }

    private void notifyCompletionListeners(boolean isSuccess, String error, String transactionData) {
        logServerResponse();
        if (mListener != null) {
            mListener.onCompleted(this, isSuccess, error, transactionData);
        }
    }
}
