/*
 * Voids an earlier card transaction by POSTing the order, customer, provider, transaction data,
 * amount and refund flag to the void endpoint through the authenticated JSON task. The reply is
 * shaped into the payment task's CreditCardPaymentResponse. Its type is fixed to Linked and its
 * provider id comes from the constructor, not the server. Success or error is logged and then
 * passed to one optional listener.
 */
package com.velmeren.Syncronization.Specific.CreditCards;

import com.android.volley.Request;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CreditCardVoidTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "pos/payment/creditcard/void";

    /**
     * Held only to fill the response, since the reply's provider id is not read.
     */
    private final Integer mCreditCardProviderId;
    private final CreditCardVoidCompletionListener mListener;

    public CreditCardVoidTask(
            String temporaryOrderId, Integer customerId, Integer creditCardProviderId,
            String transactionId, Double amount, boolean refundIfFails,
            CreditCardVoidCompletionListener listener) {

        super(Request.Method.POST, mResourceUrl, prepareParams(
                temporaryOrderId, customerId, creditCardProviderId, transactionId,
                amount, refundIfFails));

        mCreditCardProviderId = creditCardProviderId;
        mListener = listener;
    }

    private static Map<String, Object> prepareParams(
            String temporaryOrderId, Integer customerId, Integer creditCardProviderId,
            String transactionId, Double amount, boolean refundIfFails) {
        Map<String, Object> result = new HashMap<>();
        result.put("temporaryOrderId", temporaryOrderId);
        result.put("customerId", customerId);
        result.put("creditCardProvider", creditCardProviderId);
        // The transaction id is passed as given under the externalTransactionData key; it does not
        // go through getEncryptedValue.
        result.put("externalTransactionData", transactionId);
        result.put("refundIfFails", refundIfFails);
        // The amount goes out unchanged: no absolute value is taken, and null is allowed.
        result.put("amount", amount);
        return result;
    }

    @Override
    protected void onError(Exception e) {
        super.onError(e);
        // The listener receives false, the exception message and a null response.
        notifyCompletionListeners(false, e.getMessage(), null);
    }

    @Override
    protected void onReceivedValidJson(JSONObject jsonObject) {
        CreditCardPaymentTask.CreditCardPaymentResponse response = new CreditCardPaymentTask.CreditCardPaymentResponse();
        JSONObject jsonData = jsonObject.optJSONObject("data");
        response.type = CreditCardPaymentTask.CreditCardPaymentType.Linked;
        response.creditCardProviderId = this.mCreditCardProviderId;
        if (jsonData != null) {
            // With org.json opt defaults, a missing amount yields NaN and missing transaction data
            // yields "". If there is no "data" object, both stay null.
            response.amount = jsonData.optDouble("amount");
            response.transactionData = jsonData.optString("externalTransactionData");
        }
        notifyCompletionListeners(true, null, response);
    }

    private void notifyCompletionListeners(boolean isSuccess, String error, CreditCardPaymentTask.CreditCardPaymentResponse response) {
        logServerResponse();
        if (mListener != null) {
            mListener.onCreditCardVoidCompleted(this, isSuccess, error, response);
        }
    }

    public interface CreditCardVoidCompletionListener {
        void onCreditCardVoidCompleted(CreditCardVoidTask task, boolean isSuccess, String error, CreditCardPaymentTask.CreditCardPaymentResponse response);
    }
}
