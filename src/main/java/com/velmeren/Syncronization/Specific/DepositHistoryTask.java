/*
 * Fetches the deposit history of one customer with a GET request and turns the data array into a
 * list of DepositHistory, parsed through a Gson TypeToken. Each outcome, whether a transport
 * error, a missing data node, a parse failure or success, reaches the listener through
 * notifyCompletionListener together with a logged server response. stop detaches the listener, so
 * results arriving afterwards are dropped.
 */
package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepositHistoryTask extends AuthenticatedJsonTask {
    private TaskWithResultCompletionListener<List<DepositHistory>> mListener;

    public DepositHistoryTask(Integer customerId, TaskWithResultCompletionListener<List<DepositHistory>> listener) {
        // The cast to Object makes singletonMap produce the Map<String, Object> the parent
        // constructor expects.
        super(Request.Method.GET, "customer/depositHistory", Collections.singletonMap("customerId", (Object)customerId));
        mListener = listener;
    }

    @Override
    public void stop() {
        // Cleared before super.stop so that a response or error arriving late is not delivered.
        mListener = null;
        super.stop();
    }

    @Override
    protected void onError(Exception e) {
        super.onError(e);
        // The listener receives e.getMessage() as the error text, which can be null for some
        // exceptions.
        notifyCompletionListener(false, e.getMessage(), null);
    }

    @Override
    protected void onReceivedValidJson(JSONObject json) {
        super.onReceivedValidJson(json);

        // optJSONArray returns null both when data is absent and when it is not an array, and both
        // cases are reported as failure.
        JSONArray dataField = json.optJSONArray("data");

        if (dataField == null) {
            notifyCompletionListener(false, "No 'data' node in response", null);
            return;
        }

        try {
            // The anonymous TypeToken subclass keeps the full List<DepositHistory> type at runtime
            // despite erasure.
            Type listType = new TypeToken<List<DepositHistory>>() {}.getType();
            List<DepositHistory> data = JsonParser.fromJson(dataField.toString(), listType);
            notifyCompletionListener(true, null, data);
        } catch (Exception e) {
            LogManager.log(e, "DepositHistory deserialization failed");
            notifyCompletionListener(false, "Failed to parse deposit history data", null);
        }
    }

    private void notifyCompletionListener(boolean isSuccess, String errorMessage, List<DepositHistory> data) {
        // The response is logged on every path, failures included, before the listener is called.
        logServerResponse();

        if (mListener != null) {
            mListener.onCompleted(this, isSuccess, errorMessage, data);
        }
    }

    /**
     * Mapped from the JSON elements of data; dates are kept as raw strings, and the boxed Integer
     * fields can hold null where primitives cannot.
     */
    public static class DepositHistory {
        public Integer ticketNumber;
        public String createdDate;
        public String customerName;
        public String cellPhone;
        public boolean isActivation;
        public double purchaseAmount;
        public double redeemedAmount;
        public double remainingBalance;
        public double currentBalance;
        public Integer giftCardId;
    }
}
