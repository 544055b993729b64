/*
 * Sends a POST that cancels or refunds a web payment for an order, then reports the outcome to one
 * listener together with the DBPayment passed in. The static prepareParams builds the request map
 * from the type, order, amount and extra params. A valid reply is read from its data node into a
 * CancelWebPaymentResponse. Errors go through the same notify path with a null response.
 */
package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CancelWebPaymentTask extends AuthenticatedJsonTask {

    private static final String mResourceUrl = "pos/payment/cancel";
    private WebPaymentTask.WebPaymentType mType;

    private DBPayment mPayment;
    private CancelWebPaymentCompletionListener mListener;

    public interface CancelWebPaymentCompletionListener {
        void onCancelWebPaymentCompleted(boolean success, String errorMessage, DBPayment payment, CancelWebPaymentResponse response);
    }

    /**
     * A non-static inner class, so each instance belongs to a task instance. amount and
     * transactionData keep their defaults (0.0 and null) when the reply has no data node.
     */
    public class CancelWebPaymentResponse {
        public WebPaymentTask.WebPaymentType type;
        public double amount;
        public String transactionData;
    }

    public CancelWebPaymentTask(WebPaymentTask.WebPaymentType type, final DBPayment payment,
                                DBOrder order, double amount, boolean isVoid, Map<String, Object> params,
                                CancelWebPaymentCompletionListener listener) {
        super(Request.Method.POST, mResourceUrl, prepareParams(type, order, amount, isVoid, params));

        this.mType = type;
        this.mPayment = payment;
        this.mListener = listener;
    }

    private static Map<String, Object> prepareParams(WebPaymentTask.WebPaymentType type, final DBOrder order,
                                                     final double amount, boolean isVoid, Map<String, Object> paramsMap) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type.getValue());
        // order must not be null here, nor type on the line above, or the constructor throws
        // NullPointerException.
        params.put("customerId", order.customerId);
        // The sign is dropped, so -12.5 and 12.5 both send 12.5. The isVoid flag travels under the
        // key "isRefund".
        params.put("amount", Math.abs(amount));
        params.put("isRefund", isVoid);
        params.put("order", order.toMapRepresentation());
        params.put("params", paramsMap);

        return params;
    }

    @Override
    protected void onError(Exception exception) {
        super.onError(exception);
        notifyCompletionListeners(false, exception.getMessage(), null);
    }

    @Override
    protected void onReceivedValidJson(JSONObject data) {
        CancelWebPaymentResponse response = new CancelWebPaymentResponse();
        JSONObject responseData = data.optJSONObject(WebPaymentTask.NODE_DATA);
        response.type = mType;

        if (responseData != null) {
            // optDouble yields NaN when the amount key is absent, and optString yields an empty
            // string for missing transaction data.
            response.amount = responseData.optDouble(WebPaymentTask.NODE_AMOUNT);
            response.transactionData = responseData.optString(WebPaymentTask.NODE_TRANSACTION_DATA);
        }

        // Success is reported whenever valid JSON arrives, even without a data node.
        notifyCompletionListeners(true, null, response);
    }

    private void notifyCompletionListeners(boolean success, String errorMessage, CancelWebPaymentResponse response) {
        logServerResponse();
        if (mListener != null) {
            mListener.onCancelWebPaymentCompleted(success, errorMessage, this.mPayment, response);
        }
    }

    @Override
    public String toString() {
        // mType must be non-null for name().
        return String.format("Cancel payment task [%s] %s", mType.name(), super.toString());
    }
}
