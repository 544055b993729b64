/*
 * Asks the server to activate the payment provider with an authenticated GET to adyen/activate and
 * reports the outcome to one optional CompletionListener. A response counts as valid when its
 * isSuccess flag is true. A statusCode of 3000 means the provider is already active; that case is
 * turned into an AlreadyActivatedException, and onError reports that exception as success rather
 * than failure. The base class's validation decides every other response, and execute and
 * setResponse only add logging around the base behavior.
 */
package com.velmeren.Syncronization.Specific.Adyen;

import com.android.volley.Request;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import org.json.JSONObject;

public class AdyenActivateProviderTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "adyen/activate";

    /**
     * Marker exception for the server status code that means activation already happened; onError
     * reports it as success.
     */
    public static class AlreadyActivatedException extends Exception {
        public static final int ACTIVATED_STATUS_CODE = 3000;
    }

    public interface CompletionListener {
        void onCompleted(boolean isSuccess, String message);
    }

    private final CompletionListener mListener;

    public AdyenActivateProviderTask(CompletionListener listener) {
        super(Request.Method.GET, mResourceUrl, null);
        mListener = listener;
    }

    @Override
    protected void onError(Exception e) {
        // An already activated provider counts as a successful activation
        if (e instanceof AlreadyActivatedException) {
            notifyCompletionListeners(true, null);
        } else {
            notifyCompletionListeners(false, e.getMessage());
        }
    }

    @Override
    protected boolean isReceivedResponseValid(JSONObject response) {
        // optBoolean gives false when isSuccess is absent, so a missing flag falls through to the
        // status-code check.
        if (response.optBoolean("isSuccess")) {
            return true;
        }
        int statusCode = response.optInt("statusCode");
        if (statusCode == AlreadyActivatedException.ACTIVATED_STATUS_CODE) {
            // Returns false so this response is not accepted as valid; success comes instead
            // through the marker exception that onError checks for.
            notifyListenerOfError(new AlreadyActivatedException());
            return false;
        }
        return super.isReceivedResponseValid(response);
    }

    @Override
    protected void onReceivedValidJson(JSONObject response) {
        notifyCompletionListeners(true, null);
    }

    @Override
    public void execute() {
        LogManager.log("Executing %s,\nparams: %s", this, getParamsJsonString());
        super.execute();
    }

    @Override
    public void setResponse(JSONObject response) {
        super.setResponse(response);
        logServerResponse();
    }

    private void notifyCompletionListeners(boolean isSuccess, String message) {
        if (mListener != null) {
            mListener.onCompleted(isSuccess, message);
        }
    }
}
