/*
 * Sends a membership operation as an authenticated POST to the operation's resource path, with its
 * params and request body. The outcome is reported through an optional TaskCompletionListener,
 * after the server response is logged.
 */
package com.velmeren.UI.Modules.Customers.Memberships;

import com.android.volley.Request;
import com.velmeren.Syncronization.Listeners.TaskCompletionListener;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import org.json.JSONObject;

public class MembershipOperationTask extends AuthenticatedJsonTask {


    private final MembershipOperation mOperation;
    private final TaskCompletionListener mListener;

    public MembershipOperationTask(MembershipOperation operation, TaskCompletionListener listener) {
        super(Request.Method.POST, operation.getResourcePath(), operation.getParams());
        mListener = listener;
        mOperation = operation;
    }

    @Override
    protected String getRequestBody() {
        return mOperation.getRequestBody();
    }

    @Override
    protected void onError(Exception e) {
        // A failure is reported with the exception's message as the error text.
        notifyCompletionListeners(this, false, e.getMessage());
    }

    @Override
    protected void onReceivedValidJson(JSONObject json) {
        // The parent handling runs before success is reported.
        super.onReceivedValidJson(json);

        notifyCompletionListeners(this, true, null);
    }

    /**
     * The response is logged even when no listener is set.
     */
    private void notifyCompletionListeners(MembershipOperationTask task, boolean isSucceed, String errorMessage) {
        logServerResponse();
        if (mListener != null) {
            mListener.onCompleted(task, isSucceed, errorMessage);
        }
    }

}
