/*
 * Fetches the store's sending number with an authenticated GET and passes it to the listener as a
 * string, or passes the error message on failure. stop clears the listener, so later results go
 * nowhere.
 */
package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import org.json.JSONObject;

/**
 * Reads the phone number from which the store's text messages are sent; empty when the store has
 * none.
 */
public class SmsStoreNumberGetTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "v1/common/conversations/storeNumber";

    private TaskWithResultCompletionListener<String> mListener;

    public SmsStoreNumberGetTask(TaskWithResultCompletionListener<String> listener) {
        super(Request.Method.GET, mResourceUrl, null);
        mListener = listener;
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
        // A null or missing "data" becomes the empty string rather than null, so a success never
        // carries a null number. A value that is not a string is converted by optString.
        notifyCompletionListener(true, null, json.isNull("data") ? "" : json.optString("data"));
    }

    private void notifyCompletionListener(boolean success, String error, String storeNumber) {
        TaskWithResultCompletionListener<String> listener = mListener;
        if (listener != null) {
            listener.onCompleted(this, success, error, storeNumber);
        }
    }
}
