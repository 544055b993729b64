/*
 * Registers a pet tag QR code, optionally linked to a customer, in one authenticated POST and
 * reports success or the error message to a TaskCompletionListener. A timeout of 30000 is set at
 * construction, and both the outgoing params and the server reply are logged.
 */
package com.velmeren.Syncronization.Specific.Customer.Pet;

import com.android.volley.Request;
import com.velmeren.Syncronization.Listeners.TaskCompletionListener;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterPetTagTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "customer/findmypet/register";
    private final TaskCompletionListener mListener;

    public RegisterPetTagTask (String tagQRCode, Integer customerId, TaskCompletionListener listener) {
        super(Request.Method.POST, mResourceUrl, prepareParams(tagQRCode, customerId));
        setTimeOut(30000);
        mListener = listener;
    }

    /**
     * A null customerId leaves its key out, so only the tag code is sent; the tag code itself is
     * put even when null.
     */
    private static Map<String, Object> prepareParams(String tagQRCode, Integer customerId) {
        Map<String, Object> params = new HashMap<>();
        params.put("tagQrCode", tagQRCode);
        if(customerId != null) {
            params.put("customerId", customerId);
        }

        return params;
    }

    @Override
    protected void onError(Exception error) {
        // The exception message, which may be null, becomes the listener's error string.
        notifyCompletionListeners(this, false, error.getMessage());
    }

    @Override
    protected void onReceivedValidJson(JSONObject data) {
        // The reply body is not read; any valid JSON counts as success.
        notifyCompletionListeners(this, true, null);
    }

    @Override
    public void execute() {
        LogManager.log("Executing %s,\nparams: %s", this, getParamsJsonString());
        super.execute();
    }

    @Override
    public void setResponse(JSONObject response) {
        logServerResponse();
        super.setResponse(response);
    }

    private void notifyCompletionListeners(RegisterPetTagTask task, boolean success, String error) {
        if(mListener != null) {
            mListener.onCompleted(task, success, error);
        }
    }
}
