/*
 * Looks up a customer's Punchh loyalty balance with a POST of customer id, cellphone, name and
 * optional auth code, and turns the reply into loyalty info. The two constructors pick how the
 * result is delivered. The first uses a Callback that receives only a CustomerInfo.LoyaltyInfo,
 * and the second uses a task listener that receives the full BalanceResponse, with the auth code
 * sent along. onReceivedValidJson parses the "data" node, rebuilds the customer from its
 * "customer" object and fills in the loyalty info before notifying.
 */
package com.velmeren.Syncronization.Specific.Punchh;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.Syncronization.Specific.Punchh.PunchhManager.BalanceResponse;
import com.velmeren.UI.Modules.CustomerDisplay.Order.CustomerInfo;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PunchhBalanceTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "pos/loyalty/punchh/balance";
    private TaskWithResultCompletionListener<BalanceResponse> mTaskCompletionListener;
    private Callback<CustomerInfo.LoyaltyInfo> mCallback;
    /**
     * Cellphone given by the caller, preferred over the one on the received customer unless it is
     * null.
     */
    private final String mCellphone;

    public PunchhBalanceTask(Integer customerId, String cellphone, String name, Callback<CustomerInfo.LoyaltyInfo> callback) {
        super(Request.Method.POST, mResourceUrl, prepareParams(customerId, cellphone, name, null));

        mCallback = callback;
        mCellphone = cellphone;
    }

    public PunchhBalanceTask(String authCode, Integer customerId, String cellphone, String name, TaskWithResultCompletionListener<BalanceResponse> completionListener) {
        super(Request.Method.POST, mResourceUrl, prepareParams(customerId, cellphone, name, authCode));

        mTaskCompletionListener = completionListener;
        mCellphone = cellphone;
    }

    /**
     * The third parameter holds the caller's name argument and is posted under the "email" key;
     * authCode is null for the callback constructor.
     */
    private static Map<String, Object> prepareParams(Integer customerServerId, String cellphone, String email, String authCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("customerId", customerServerId);
        params.put("cellphone", cellphone);
        params.put("email", email);
        params.put("authCode", authCode);
        return params;
    }

    @Override
    public void stop() {
        mCallback = null;
        // Both delivery targets are cleared before the base stop, so no result is reported after
        // stopping.
        mTaskCompletionListener = null;
        super.stop();
    }

    @Override
    protected void onError(Exception exception) {
        notifyCompletionListener(false, exception.getMessage(), null);
    }

    @Override
    protected void onReceivedValidJson(JSONObject json) {
        super.onReceivedValidJson(json);

        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            notifyCompletionListener(false, "No data node in response", null);
            return;
        }

        // A parse exception reports an error and stops processing.
        BalanceResponse response = new BalanceResponse();
        try {
            response = JsonParser.fromJson(data.toString(), BalanceResponse.class);
        } catch (Exception ex) {
            LogManager.log("Failed to extract BalanceResponse from JSON: %s", json);
            notifyCompletionListener(false, ex.getMessage(), null);
            return;
        }

        if (response == null) {
            notifyCompletionListener(false, "Empty response received", null);
            return;
        }

        DBCustomer receivedCustomer;
        try {
            // getJSONObject throws when the "customer" node is missing, which lands in the catch
            // and reports failure with the exception message.
            JSONObject customerJson = data.getJSONObject("customer");
            receivedCustomer = SyncableEntity.replaceFromJSON(DBCustomer.class, customerJson);
        } catch (Exception ex) {
            notifyCompletionListener(false, ex.getMessage(), null);
            return;
        }

        String cellPhone;
        // Example: with no cellphone given and a customer phone in the reply, the reply's phone is
        // used; if both are null, cellPhone stays null.
        if (mCellphone == null && receivedCustomer.cellPhone != null) {
            cellPhone = receivedCustomer.cellPhone;
        } else {
            cellPhone = mCellphone;
        }

        // Balance stays 0 when the reply has no user info or no balance object.
        double balance = 0;
        if (response.userInfo != null && response.userInfo.balance != null) {
            balance = response.userInfo.balance.net_balance;
        }

        // The same LoyaltyInfo is stored on the response and kept for the callback path; its third
        // argument is passed as null.
        CustomerInfo.LoyaltyInfo loyaltyInfo = response.loyaltyInfo = new CustomerInfo.LoyaltyInfo(cellPhone, balance, null);
        response.receivedCustomer = receivedCustomer;

        // If we have represented behaviour in task we need to return new model response.
        if (this.mTaskCompletionListener != null) {
            notifyCompletionListener(true, null, response);
        } else { // If we using callback we need to return just loyalty info.
            notifyCompletionListener(true, null, loyaltyInfo);
        }
    }

    private void notifyCompletionListener(boolean success, String error, Object result) {
        logServerResponse();

        // Only one target is used: a set Callback wins and returns early, and the cast of result
        // matches what onReceivedValidJson chose for that path; on errors result is null and only
        // the message is passed on.
        if (mCallback != null) {
            if (success) {
                mCallback.onSuccess((CustomerInfo.LoyaltyInfo) result);
            } else {
                mCallback.onError(new Exception(error));
            }
            return;
        }

        if (mTaskCompletionListener != null) {
            mTaskCompletionListener.onCompleted(this, success, error, (BalanceResponse) result);
        }
    }
}
