/*
 * Posts a customer's lookup details to the Thanx loyalty user endpoint and turns the reply into a
 * UserResponse that carries a ready LoyaltyInfo. The constructor builds the request body once
 * through prepareParams. The base task then calls either onReceivedValidJson or onError. Every
 * outcome ends in notifyCompletionListener, which logs the server response and reports to the
 * listener unless stop() has cleared it.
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

public class ThanxUserTask extends AuthenticatedJsonTask {

    private static final String mResourceUrl = "pos/loyalty/thanx/user";

    private TaskWithResultCompletionListener<ThanxManager.UserResponse> mTaskCompletionListener;

    public ThanxUserTask(ThanxManager.UserRequest request, TaskWithResultCompletionListener<ThanxManager.UserResponse> listener) {
        super(Request.Method.POST, mResourceUrl, prepareParams(request));
        mTaskCompletionListener = listener;
    }

    /**
     * All five keys are always put, including any that the request leaves null.
     */
    private static Map<String, Object> prepareParams(ThanxManager.UserRequest request) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("customerId", request.customerId);
        params.put("cellphone", request.cellphone);
        params.put("email", request.email);
        params.put("authCode", request.authCode);
        params.put("userQrCode", request.userQrCode);
        return params;
    }

    @Override
    public void stop() {
        // The listener is cleared before the base stop, so a reply arriving afterwards is still
        // logged but no longer reported.
        mTaskCompletionListener = null;
        super.stop();
    }

    @Override
    protected void onError(Exception e) {
        notifyCompletionListener(false, e.getMessage(), null);
    }

    @Override
    protected void onReceivedValidJson(JSONObject jsonResponse) {
        super.onReceivedValidJson(jsonResponse);
        // A missing "data" node, or one that is not an object, is reported as a failure instead of
        // being handed to the parser.
        JSONObject data = jsonResponse.optJSONObject("data");
        if (data == null) {
            notifyCompletionListener(false, "No data node in response", null);
            return;
        }

        ThanxManager.UserResponse userResponse = new ThanxManager.UserResponse();
        try {
            userResponse = JsonParser.fromJson(data.toString(), ThanxManager.UserResponse.class);
        } catch (Exception e) {
            notifyCompletionListener(false, e.getMessage(), null);
            return;
        }
        if (userResponse == null) {
            notifyCompletionListener(false, "Empty response received", null);
        } else {

            // The available amount is worked out from the parsed response, and the discount is set
            // up on the same LoyaltyInfo. That LoyaltyInfo is then attached to the response, so
            // the listener receives both together.
            CustomerInfo.LoyaltyInfo loyaltyInfo = new CustomerInfo.LoyaltyInfo("", ThanxManager.getAvailableAmount(userResponse), null);
            ThanxManager.setupThanxDiscount(userResponse, loyaltyInfo);

            loyaltyInfo.setAccountInfo(userResponse);
            userResponse.loyaltyInfo = loyaltyInfo;

            notifyCompletionListener(true, null, userResponse);
        }
    }

    private void notifyCompletionListener(boolean success, String errorText, ThanxManager.UserResponse response) {
        logServerResponse();
        if (mTaskCompletionListener != null) {
            mTaskCompletionListener.onCompleted(this, success, errorText, response);
        }
    }

}
