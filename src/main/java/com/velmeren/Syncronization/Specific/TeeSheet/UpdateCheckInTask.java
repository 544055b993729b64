/*
 * Sends an UpdateCheckInRequest as the POST body, serialized to JSON by JsonParser, and tells the
 * listener only whether the call worked. No request parameters are passed. The request object is
 * held by reference and serialized each time getRequestBody is called.
 */
package com.velmeren.Syncronization.Specific.TeeSheet;

import com.android.volley.Request;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Reports the green and cart fees that the players of a completed tee sheet order paid, for the
 * tee times whose fees changed in the order.
 */
public class UpdateCheckInTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "teesheet/checkin/update";

    public interface UpdateCheckInCompletionListener {
        void onUpdateCheckInCompleted(boolean success, String errorMessage);
    }

    /**
     * One entry per tee time. The fees are boxed Doubles, so an entry can leave a fee unset as
     * null.
     */
    public static class UpdateCheckInEntry {
        public int teeTimeId;
        public Double greenFee;
        public Double cartFee;
    }

    public static class UpdateCheckInRequest {
        public ArrayList<UpdateCheckInEntry> customers = new ArrayList<>();
    }

    private final UpdateCheckInRequest mRequest;
    private final UpdateCheckInCompletionListener mListener;

    public UpdateCheckInTask(UpdateCheckInRequest request, UpdateCheckInCompletionListener listener) {
        super(Request.Method.POST, mResourceUrl, null);
        mRequest = request;
        mListener = listener;
    }

    @Override
    protected String getRequestBody() {
        return JsonParser.toJson(mRequest);
    }

    @Override
    protected void onError(Exception error) {
        notifyCompletionListener(false, error.getMessage());
    }

    @Override
    protected void onReceivedValidJson(JSONObject json) {
        // The answer's content is not read; any valid JSON answer counts as success.
        notifyCompletionListener(true, null);
    }

    private void notifyCompletionListener(boolean success, String error) {
        if (mListener != null) {
            mListener.onUpdateCheckInCompleted(success, error);
        }
    }
}
