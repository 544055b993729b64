/*
 * Posts the promotion ids of an order and returns one validation result per promotion. The body is
 * built by UsePromotionTask.prepareParams, the answer's data array is read into
 * PromotionValidationResult objects, and the listener gets the list. stop detaches the listener,
 * so a late answer is dropped.
 */
package com.velmeren.Syncronization.Specific.Promotions;

import com.android.volley.Request;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Checks that the marketing promotions scanned into an order are still valid before it is paid.
 * Each promotion comes back with its discount code and an isValid flag.
 */
public class ValidatePromotionTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "marketing/promotions/validate";

    private TaskWithResultCompletionListener<List<PromotionValidationResult>> mListener;

    public static class PromotionValidationResult {
        public Integer promotionId;
        public String discountCode;
        public boolean isValid;
    }

    public ValidatePromotionTask(List<Integer> promotionIds, TaskWithResultCompletionListener<List<PromotionValidationResult>> listener) {
        super(Request.Method.POST, mResourceUrl, UsePromotionTask.prepareParams(promotionIds));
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
        // A missing data array gives success with an empty list, and entries that are not objects
        // are skipped, so the list can be shorter than the ids sent; each result carries its
        // promotionId for matching.
        List<PromotionValidationResult> results = new ArrayList<>();
        JSONArray data = json.optJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item != null) {
                    results.add(JsonParser.fromJson(item.toString(), PromotionValidationResult.class));
                }
            }
        }
        notifyCompletionListener(true, null, results);
    }

    private void notifyCompletionListener(boolean success, String error, List<PromotionValidationResult> results) {
        // Read once, so the null check and the call use the same listener.
        TaskWithResultCompletionListener<List<PromotionValidationResult>> listener = mListener;
        if (listener != null) {
            listener.onCompleted(this, success, error, results);
        }
    }
}
