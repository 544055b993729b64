/*
 * Cancels a standalone refund with a POST to adyen/refund/cancel carrying the refund's
 * tenderReference and uniqueTerminalId, and reports to an optional CompletionListener.
 * onReceivedValidJson reports success without reading the response body, and onError reports
 * failure with the exception's message. execute and setResponse only add logging of the outgoing
 * parameters and the received response around the base behavior.
 */
package com.velmeren.Syncronization.Specific.Adyen;

import com.android.volley.Request;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdyenCancelStandaloneRefundTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "adyen/refund/cancel";

    public interface CompletionListener {
        void onCompleted(boolean isSuccess, String message);
    }

    private final CompletionListener mListener;

    public AdyenCancelStandaloneRefundTask(String tenderReference, String uniqueTerminalId,
                                           CompletionListener listener) {
        super(Request.Method.POST, mResourceUrl, prepareParams(tenderReference, uniqueTerminalId));
        mListener = listener;
    }

    /**
     * Both values go in as given, so a null reference or terminal id is kept as a null entry in
     * the map rather than dropped.
     */
    private static Map<String, Object> prepareParams(String tenderReference, String uniqueTerminalId) {
        Map<String, Object> params = new HashMap<>();
        params.put("tenderReference", tenderReference);
        params.put("uniqueTerminalId", uniqueTerminalId);
        return params;
    }

    @Override
    protected void onError(Exception e) {
        notifyCompletionListeners(false, e.getMessage());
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

    /**
     * A null listener is allowed; the result is then dropped.
     */
    private void notifyCompletionListeners(boolean isSuccess, String errorMessage) {
        if (mListener != null) {
            mListener.onCompleted(isSuccess, errorMessage);
        }
    }
}
