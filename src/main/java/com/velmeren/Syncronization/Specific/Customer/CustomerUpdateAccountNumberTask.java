/*
 * Sends a customer's old and new full name and cell phone to the account update endpoint in one
 * authenticated POST and reports the outcome to a TaskCompletionListener. The execute and
 * setResponse overrides log the outgoing params and the server reply, and any valid JSON reply
 * counts as success whatever it contains.
 */
package com.velmeren.Syncronization.Specific.Customer;

import com.android.volley.Request;
import com.velmeren.Syncronization.Listeners.TaskCompletionListener;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CustomerUpdateAccountNumberTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "customer/account/update";
    private final TaskCompletionListener mListener;

    public CustomerUpdateAccountNumberTask (Integer customerId, String oldFullName, String newFullName, String oldCellPhone, String newCellPhone, TaskCompletionListener listener) {
        super(Request.Method.POST, mResourceUrl, prepareParams(customerId, oldFullName, newFullName, oldCellPhone, newCellPhone));

        mListener = listener;
    }

    /**
     * All five values are put unconditionally, so null arguments become entries with null values
     * rather than being left out.
     */
    private static Map<String, Object> prepareParams(Integer customerId, String oldFullName, String newFullName, String oldCellPhone, String newCellPhone) {
        Map<String, Object> params = new HashMap<>();
        params.put("customerId", customerId);
        params.put("newFullName", newFullName);
        params.put("oldFullName", oldFullName);
        params.put("newCellPhone", newCellPhone);
        params.put("oldCellPhone", oldCellPhone);

        return params;
    }

    @Override
    protected void onError(Exception error) {
        // The exception message, which may be null, is forwarded as the listener's error string.
        notifyCompletionListeners(this, false, error.getMessage());
    }

    @Override
    protected void onReceivedValidJson(JSONObject data) {
        notifyCompletionListeners(this, true, null);
    }

    @Override
    public void execute() {
        // Logs the serialized params before the base class sends the request.
        LogManager.log("Executing %s,\nparams: %s", this, getParamsJsonString());
        super.execute();
    }

    @Override
    public void setResponse(JSONObject response) {
        // Logs before the base class handles the response.
        logServerResponse();
        super.setResponse(response);
    }

    private void notifyCompletionListeners(CustomerUpdateAccountNumberTask task, boolean success, String error) {
        if(mListener != null) {
            mListener.onCompleted(task, success, error);
        }
    }
}
