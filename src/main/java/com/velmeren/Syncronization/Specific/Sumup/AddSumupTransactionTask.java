/*
 * Posts a loyalty transaction for an order and reports the returned transaction id through a
 * Response object. The constructor packs all five values into the request parameters. The answer
 * reaches onError or onReceivedValidJson, and each calls notifyCompletionListener. The listener is
 * final and stop is not overridden here, so the listener is called whenever the one passed in is
 * non-null.
 */
package com.velmeren.Syncronization.Specific.Sumup;

import com.android.volley.Request;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Records a paid order with SumUp loyalty: the points it earns and the rewards it redeemed, for a
 * customer known by id or by cellphone. The answer carries the SumUp transaction id.
 */
public class AddSumupTransactionTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "pos/loyalty/sumup/transaction";

    private final TaskWithResultCompletionListener<Response> mListener;

    public static class Response {
        public String id;
    }

    public AddSumupTransactionTask(Integer customerId, String cellphone, Long orderMobileId, Integer points,
                                   List<String> rewardIds, TaskWithResultCompletionListener<Response> listener) {
        super(Request.Method.POST, mResourceUrl, prepareParams(customerId, cellphone, orderMobileId, points, rewardIds));
        mListener = listener;
    }

    /**
     * Every key is put even when its value is null, so the map can hold null for customerId,
     * cellphone or any other field. rewardIds is put as the caller's list.
     */
    private static Map<String, Object> prepareParams(Integer customerId, String cellphone, Long orderMobileId,
                                                     Integer points, List<String> rewardIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("customerId", customerId);
        params.put("cellphone", cellphone);
        params.put("orderMobileId", orderMobileId);
        params.put("points", points);
        params.put("rewardIds", rewardIds);
        return params;
    }

    @Override
    protected void onError(Exception error) {
        notifyCompletionListener(false, error.getMessage(), null);
    }

    @Override
    protected void onReceivedValidJson(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        Response response = new Response();
        // Success is reported even when "data" or its "id" is missing or null. The Response is
        // then non-null with a null id, so callers must check id itself.
        response.id = data != null && !data.isNull("id") ? data.optString("id") : null;
        notifyCompletionListener(true, null, response);
    }

    private void notifyCompletionListener(boolean success, String error, Response response) {
        if (mListener != null) {
            mListener.onCompleted(this, success, error, response);
        }
    }
}
