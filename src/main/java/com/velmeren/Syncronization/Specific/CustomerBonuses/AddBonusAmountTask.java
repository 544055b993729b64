/*
 * Adds an amount to a customer's bonus balance of a given type through an authenticated POST and
 * returns the parsed result through a Callback<Response>. The reply's "data" object supplies the
 * current and added amounts, and a nested transaction object supplies the log id. A missing level
 * ends parsing early but still reports success with whatever has been filled in, and failures
 * reach the callback's onError with the original exception.
 */
package com.velmeren.Syncronization.Specific.CustomerBonuses;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddBonusAmountTask extends AuthenticatedJsonTask {
    public static String NODE_CURRENT_AMOUNT = "currentAmount";
    public static String NODE_AMOUNT = "amount";
    public static String NODE_TRANSACTION_DATA = "transactionData";
    public static String NODE_LOG_ID = "logId";

    public static final String PARAM_CUSTOMER_ID = "customerId";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_AMOUNT = "amount";

    private static final String mResourceUrl = "v1/pos/bonus/balance";
    private final Callback<Response> mCallback;

    /**
     * Parsed reply; logId stays null unless a transaction data object is present.
     */
    public static class Response {
        public double currentAmount;
        public double amount;
        public Integer logId;
    }

    public AddBonusAmountTask (Integer customerId, DBCustomer.BonusType bonusType, Double amount, Callback<Response> callback) {
        super(Request.Method.POST, mResourceUrl, prepareParams(customerId, bonusType, amount));
        mCallback = callback;
    }

    private static Map<String, Object> prepareParams(Integer customerId, DBCustomer.BonusType bonusType, Double amount) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_CUSTOMER_ID, customerId);
        // bonusType is dereferenced, so it must not be null; customerId and amount are put as
        // given, nulls included.
        params.put(PARAM_TYPE, bonusType.getId());
        params.put(PARAM_AMOUNT, amount);

        return params;
    }

    @Override
    protected void onError(Exception error) {
        super.onError(error);

        notifyCompletionListeners(false, error, null);
    }

    @Override
    protected void onReceivedValidJson(JSONObject successData) {
        AddBonusAmountTask.Response response = new AddBonusAmountTask.Response();
        JSONObject data = successData.optJSONObject("data");
        // Without "data" the callback still gets onSuccess, with both amounts at 0.0 and logId
        // null.
        if (data == null) {
            notifyCompletionListeners(true, null, response);
            return;
        }

        // optDouble gives NaN for a missing or non-numeric key, so either amount can be NaN here.
        response.currentAmount = data.optDouble(NODE_CURRENT_AMOUNT);
        response.amount = data.optDouble(NODE_AMOUNT);

        JSONObject transactionData = data.optJSONObject(NODE_TRANSACTION_DATA);
        if (transactionData == null) {
            notifyCompletionListeners(true, null, response);
            return;
        }

        // optInt returns 0 when logId is missing, so a transaction object without it yields logId
        // 0 rather than null.
        response.logId = transactionData.optInt(NODE_LOG_ID);

        notifyCompletionListeners(true, null, response);
    }

    @Override
    public void setResponse(JSONObject response) {
        // Logs only after the base class has taken the response.
        super.setResponse(response);
        logServerResponse();
    }

    /**
     * With a null callback the result is dropped; on failure the response argument is ignored, and
     * on success the error is ignored.
     */
    private void notifyCompletionListeners(boolean success, Exception error, Response response) {
        if(mCallback != null) {
            if(success) {
                mCallback.onSuccess(response);
            } else {
                mCallback.onError(error);
            }
        }
    }
}
