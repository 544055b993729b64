/*
 * POSTs a Thanx user id and a point-product id to the exchange endpoint and reports the refreshed
 * user through a TaskWithResultCompletionListener. On valid JSON it parses the "data" node with
 * JsonParser into a ThanxManager.UserResponse. It then builds a LoyaltyInfo with the ThanxManager
 * helpers, stores it on the response and reports success. A missing node, a parse exception or a
 * null result reports failure with a message, and stop clears the listener so later results are
 * dropped.
 */
package com.velmeren.Syncronization.Specific.Thanx;

import com.android.volley.Request;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.UI.Modules.CustomerDisplay.Order.CustomerInfo;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ThanxPointProductExchangeTask extends AuthenticatedJsonTask {

    private static final String mResourceUrl = "pos/loyalty/thanx/pointsProduct/exchange";

    private TaskWithResultCompletionListener<ThanxManager.UserResponse> mTaskCompletionListener;

    public ThanxPointProductExchangeTask(String thanxUserId, String pointProductId, TaskWithResultCompletionListener<ThanxManager.UserResponse> listener) {
        super(Request.Method.POST, mResourceUrl, prepareParams(thanxUserId, pointProductId));

        mTaskCompletionListener = listener;
    }

    private static Map<String, Object> prepareParams(String thanxUserId, String pointProductId) {
        Map<String, Object> params = new HashMap<>();
        params.put("thanxUserId", thanxUserId);
        params.put("pointProductId", pointProductId);

        return params;
    }

    @Override
    public void stop() {
        // Cleared before the base stop, so no callback can reach the listener after stopping.
        mTaskCompletionListener = null;
        super.stop();
    }

    @Override
    protected void onError(Exception ex) {
        // Reports failure with the exception's message, which may be null, and no result.
        notifyCompletionListener(false, ex.getMessage(), null);
    }

    @Override
    protected void onReceivedValidJson(JSONObject response) {
        super.onReceivedValidJson(response);

        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            notifyCompletionListener(false, "No data node in response", null);
            return;
        }

        ThanxManager.UserResponse userResponse = new ThanxManager.UserResponse();
        try {
            // The node is round-tripped through its string form so that JsonParser can map it onto
            // the Gson model.
            userResponse = JsonParser.fromJson(data.toString(), ThanxManager.UserResponse.class);
        } catch (Exception ex) {
            notifyCompletionListener(false, ex.getMessage(), null);
            return;
        }

        if (userResponse == null) {
            notifyCompletionListener(false, "Empty response received", null);
            return;
        }

        double availableAmount = ThanxManager.getAvailableAmount(userResponse);

        // The card number is empty and the third argument is null; the available amount is the
        // first points balance.
        CustomerInfo.LoyaltyInfo loyaltyInfo = new CustomerInfo.LoyaltyInfo("", availableAmount, null);

        // Fills loyaltyInfo.rewards from the account's rewards and points products.
        ThanxManager.setupThanxDiscount(userResponse, loyaltyInfo);

        loyaltyInfo.setAccountInfo(userResponse);

        // Stored on the response so the listener gets the parsed data and the derived loyalty info
        // together.
        userResponse.loyaltyInfo = loyaltyInfo;

        notifyCompletionListener(true, null, userResponse);
    }

    private void notifyCompletionListener(boolean success, String errorMessage, ThanxManager.UserResponse userResponse) {
        // The server response is logged for every outcome, including failures.
        logServerResponse();

        if (mTaskCompletionListener != null) {
            mTaskCompletionListener.onCompleted(this, success, errorMessage, userResponse);
        }
    }
}
