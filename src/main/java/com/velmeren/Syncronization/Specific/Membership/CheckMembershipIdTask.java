package com.velmeren.Syncronization.Specific.Membership;

import com.android.volley.Request;
import com.velmeren.Syncronization.Listeners.TaskCompletionListener;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Checks with the back office that a membership number entered for a membership product is free
 * to use. The listener hears success for a usable number, else the back office's message.
 */
public class CheckMembershipIdTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "memberships/check";

    private TaskCompletionListener mListener;

    public CheckMembershipIdTask(String membershipNumber, TaskCompletionListener listener) {
        super(Request.Method.POST, mResourceUrl, prepareParams(membershipNumber));
        mListener = listener;
    }

    private static Map<String, Object> prepareParams(String membershipNumber) {
        Map<String, Object> params = new HashMap<>();
        params.put("membershipNumber", membershipNumber);
        return params;
    }

    @Override
    public void stop() {
        mListener = null;
        super.stop();
    }

    @Override
    protected void onError(Exception error) {
        notifyCompletionListener(false, error.getMessage());
    }

    @Override
    protected void onReceivedValidJson(JSONObject json) {
        notifyCompletionListener(true, null);
    }

    private void notifyCompletionListener(boolean success, String error) {
        TaskCompletionListener listener = mListener;
        if (listener != null) {
            listener.onCompleted(this, success, error);
        }
    }
}
