/*
 * Requests a customer's bonus balances with an authenticated GET and hands them to a result
 * listener as a Response with one nullable field per balance kind. The BonusType constructor
 * delegates to the mask constructor with that type's id. The mask is sent as the type parameter
 * and also kept, so parsing can drop balances that were not requested. The customer id and mask
 * are exposed to callers through getters.
 */
package com.velmeren.Syncronization.Specific.CustomerBonuses;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;
import com.velmeren.isskit.Webservice.ICustomerWebTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reads a customer's bonus balances: loyalty points, store credit and deposit. The type is a bit
 * mask of DBCustomer.BonusType ids, so one request can ask for several balances; a balance that
 * was not asked for, or that the back office does not give, stays null.
 */
public class GetBonusAmountTask extends AuthenticatedJsonTask implements ICustomerWebTask {
    /**
     * Shares parameter keys with AddBonusAmountTask, so both tasks send the same names.
     */
    public static final String PARAM_CUSTOMER_ID = AddBonusAmountTask.PARAM_CUSTOMER_ID;
    public static final String PARAM_TYPE = AddBonusAmountTask.PARAM_TYPE;

    private static final String mResourceUrl = "v1/pos/bonus/balance";

    private final Integer mCustomerId;
    private final int mType;
    private TaskWithResultCompletionListener<Response> mListener;

    public static class Response {
        public Double rewards;
        public Double storeCredit;
        public Double deposit;
    }

    public GetBonusAmountTask(Integer customerId, DBCustomer.BonusType bonusType, TaskWithResultCompletionListener<Response> listener) {
        // A single type is just a mask holding only that type's id.
        this(customerId, bonusType.getId(), listener);
    }

    public GetBonusAmountTask(Integer customerId, int bonusTypeMask, TaskWithResultCompletionListener<Response> listener) {
        super(Request.Method.GET, mResourceUrl, prepareParams(customerId, bonusTypeMask));
        mCustomerId = customerId;
        // Kept after the request is built because optBalance filters the response by it.
        mType = bonusTypeMask;
        mListener = listener;
    }

    private static Map<String, Object> prepareParams(Integer customerId, int bonusTypeMask) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_CUSTOMER_ID, customerId);
        params.put(PARAM_TYPE, bonusTypeMask);
        return params;
    }

    @Override
    public Integer getCustomerId() {
        return mCustomerId;
    }

    public int getType() {
        return mType;
    }

    @Override
    public void stop() {
        mListener = null;
        super.stop();
    }

    @Override
    protected void onError(Exception error) {
        notifyCompletionListener(false, error.getMessage(), null);
    }

    @Override
    protected void onReceivedValidJson(JSONObject json) {
        // A response without a data object still reports success, with all three balances null.
        JSONObject data = json.optJSONObject("data");
        Response response = new Response();
        if (data != null) {
            response.rewards = optBalance(data, "rewards", DBCustomer.BonusType.Loyalty);
            response.storeCredit = optBalance(data, "storeCredit", DBCustomer.BonusType.StoreCredit);
            response.deposit = optBalance(data, "deposit", DBCustomer.BonusType.Deposit);
        }
        notifyCompletionListener(true, null, response);
    }

    private Double optBalance(JSONObject data, String name, DBCustomer.BonusType bonusType) {
        // A balance is read only if its type's bit is in the mask and the key is present and not
        // JSON null. Example: if the mask holds only Loyalty's id and StoreCredit's id shares no
        // bit with it, a storeCredit of 12.5 in the data is ignored and stays null.
        if ((mType & bonusType.getId()) == 0 || !data.has(name) || data.isNull(name)) {
            return null;
        }
        // Presence and non-null were checked above, so this returns the number; a value org.json
        // cannot convert to a double gives NaN.
        return data.optDouble(name);
    }

    private void notifyCompletionListener(boolean success, String error, Response response) {
        // Taken into a local so that stop clearing the field cannot affect the call already
        // checked.
        TaskWithResultCompletionListener<Response> listener = mListener;
        if (listener != null) {
            listener.onCompleted(this, success, error, response);
        }
    }
}
