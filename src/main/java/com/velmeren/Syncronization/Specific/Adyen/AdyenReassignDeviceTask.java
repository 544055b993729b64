/*
 * Asks the server to reassign the terminal named by terminalId with a POST to adyen/reassign, and
 * reports the outcome through the shared TaskCompletionListener. The task passes itself to the
 * listener, so one listener can tell which task finished. Success is reported without reading the
 * response, and failures carry the exception message.
 */
package com.velmeren.Syncronization.Specific.Adyen;

import com.android.volley.Request;
import com.velmeren.Syncronization.Listeners.TaskCompletionListener;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdyenReassignDeviceTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "adyen/reassign";

    private final TaskCompletionListener mListener;

    public AdyenReassignDeviceTask(String terminalId, TaskCompletionListener listener) {
        super(Request.Method.POST, mResourceUrl, prepareParams(terminalId));
        mListener = listener;
    }

    private static Map<String, Object> prepareParams(String terminalId) {
        Map<String, Object> params = new HashMap<>();
        params.put("terminalId", terminalId);
        return params;
    }

    @Override
    protected void onError(Exception e) {
        notifyCompletionListeners(this, false, e.getMessage());
    }

    @Override
    protected void onReceivedValidJson(JSONObject response) {
        notifyCompletionListeners(this, true, null);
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

    /**
     * The task argument is always this instance, handed on so the listener receives the finished
     * task.
     */
    private void notifyCompletionListeners(AdyenReassignDeviceTask task, boolean isSuccess, String message) {
        if (mListener != null) {
            mListener.onCompleted(task, isSuccess, message);
        }
    }
}
