/*
 * Sends the check-in id as a POST parameter and tells the listener only whether the void
 * succeeded, with the error message on failure. The body of a valid answer is ignored.
 */
package com.velmeren.Syncronization.Specific.TeeSheet;

import com.android.volley.Request;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import org.json.JSONObject;

/**
 * Voids the tee sheet check-in of an order that was abandoned.
 */
public class VoidCheckInTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "teesheet/checkin/void";

    public interface VoidCheckInCompletionListener {
        void onVoidCheckInCompleted(boolean success, String errorMessage);
    }

    public static class VoidCheckInRequest {
        public int checkinId;
    }

    private final VoidCheckInCompletionListener mListener;

    public VoidCheckInTask(VoidCheckInRequest request, VoidCheckInCompletionListener listener) {
        super(Request.Method.POST, mResourceUrl, null);
        // Only the id is copied out of the request object, so later changes to that object do not
        // affect this task.
        getParams().put("checkinId", request.checkinId);
        mListener = listener;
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
        if (mListener != null) {
            mListener.onVoidCheckInCompleted(success, error);
        }
    }
}
