/*
 * Fetches the status of one payment terminal by its terminalId with a GET to adyen/status, and
 * hands the parsed AdyenManager.DeviceInfo to an optional CompletionListener. A valid response
 * must carry a "data" object, which DeviceInfo.fromResponse turns into the device info. Any
 * failure in that parsing is logged and reported as an unsuccessful call with no device info.
 * Errors from the request itself are reported the same way, with the exception message.
 */
package com.velmeren.Syncronization.Specific.Adyen;

import com.android.volley.Request;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdyenCheckStatusTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "adyen/status";

    public interface CompletionListener {
        void onCompleted(boolean isSuccess, AdyenManager.DeviceInfo deviceInfo, String message);
    }

    private final CompletionListener mListener;

    public AdyenCheckStatusTask(String terminalId, CompletionListener listener) {
        super(Request.Method.GET, mResourceUrl,
                prepareParams(terminalId));
        mListener = listener;
    }

    private static Map<String, Object> prepareParams(String terminalId) {
        Map<String, Object> params = new HashMap<>();
        params.put("terminalId", terminalId);
        return params;
    }

    /**
     * Makes the base task place terminalId in the request URL for this GET.
     */
    @Override
    protected boolean shouldAppendParamsInUrl() {
        return true;
    }

    @Override
    protected void onError(Exception e) {
        notifyCompletionListeners(false, null, e.getMessage());
    }

    @Override
    protected void onReceivedValidJson(JSONObject response) {
        try {
            // getJSONObject throws when "data" is missing or not an object, which the catch below
            // reports as a failure.
            AdyenManager.DeviceInfo deviceInfo = AdyenManager.DeviceInfo.fromResponse(response.getJSONObject("data"));
            notifyCompletionListeners(true, deviceInfo, null);
        } catch (Exception e) {
            LogManager.log(e);
            notifyCompletionListeners(false, null, e.getMessage());
        }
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

    private void notifyCompletionListeners(boolean isSuccess, AdyenManager.DeviceInfo deviceInfo, String message) {
        if (mListener != null) {
            mListener.onCompleted(isSuccess, deviceInfo, message);
        }
    }
}
