/*
 * Posts the ids of the promotions a paid order used, so the back office marks them as used; any
 * valid JSON answer counts as success, and an error passes its message to the listener.
 */
package com.velmeren.Syncronization.Specific.Promotions;

import com.android.volley.Request;
import com.velmeren.Syncronization.Listeners.TaskCompletionListener;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Marks the marketing promotions that a paid order used as used, so they cannot be used again.
 */
public class UsePromotionTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "marketing/promotions/use";

    private final TaskCompletionListener mListener;

    public UsePromotionTask(List<Integer> promotionIds, TaskCompletionListener listener) {
        super(Request.Method.POST, mResourceUrl, prepareParams(promotionIds));
        mListener = listener;
    }

    /**
     * Package-private so that ValidatePromotionTask sends the same body; the ids go under
     * promotionIds.
     */
    static Map<String, Object> prepareParams(List<Integer> promotionIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("promotionIds", promotionIds);
        return params;
    }

    @Override
    protected void onError(Exception error) {
        notifyCompletionListener(false, error.getMessage());
    }

    @Override
    protected void onReceivedValidJson(JSONObject json) {
        // The content of the answer is not read.
        notifyCompletionListener(true, null);
    }

    private void notifyCompletionListener(boolean success, String error) {
        if (mListener != null) {
            mListener.onCompleted(this, success, error);
        }
    }
}
