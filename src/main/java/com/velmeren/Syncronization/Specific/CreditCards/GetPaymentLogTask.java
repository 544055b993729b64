/*
 * Fetches one payment log entry with an authenticated GET, sending the transaction log id as the
 * "id" query parameter. The result reaches a listener as ResponseData parsed from the response's
 * data object. A request error or a missing data object reports failure with null data. Stop
 * clears the listener first, after which no outcome is reported.
 */
package com.velmeren.Syncronization.Specific.CreditCards;

import com.android.volley.Request;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.R;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reads the back office's log of a card payment made in the web payment form, by the transaction
 * log id that the form reported, so that the payment can be recorded.
 */
public class GetPaymentLogTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "pos/payment/log";

    private TaskWithResultCompletionListener<ResponseData> mListener;

    /**
     * The logged payment; a refund has a negative amount.
     */
    public static class ResponseData {
        public String id;
        /**
         * Primitive, unlike the boxed ids below, so it cannot hold null.
         */
        public double amount;
        public String transactionData;
        /**
         * Boxed, so these ids can be null.
         */
        public Integer paymentMethodId;
        public Integer providerId;
    }

    public GetPaymentLogTask(String transactionLogId, TaskWithResultCompletionListener<ResponseData> listener) {
        super(Request.Method.GET, mResourceUrl, prepareParams(transactionLogId));
        mListener = listener;
    }

    /**
     * A fresh map with a single entry; the id is stored as given, even if it is null.
     */
    private static Map<String, Object> prepareParams(String transactionLogId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", transactionLogId);
        return params;
    }

    @Override
    public void stop() {
        mListener = null;
        super.stop();
    }

    @Override
    protected void onError(Exception e) {
        notifyCompletionListener(false, e.getMessage(), null);
    }

    @Override
    protected void onReceivedValidJson(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            notifyCompletionListener(false, LocalizationManager.getString(R.string.error_no_data), null);
            return;
        }
        // The data object is turned back into text and parsed into ResponseData. Whatever the
        // parser returns is passed on with success true and no further check.
        notifyCompletionListener(true, null, JsonParser.fromJson(data.toString(), ResponseData.class));
    }

    private void notifyCompletionListener(boolean success, String error, ResponseData data) {
        // Read once into a local so a concurrent stop cannot null it between the check and the
        // call.
        TaskWithResultCompletionListener<ResponseData> listener = mListener;
        if (listener != null) {
            listener.onCompleted(this, success, error, data);
        }
    }
}
