package com.velmeren.Syncronization.Specific.Orders;

import com.android.volley.Request;
import com.velmeren.Syncronization.Listeners.TaskCompletionListener;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the back office to cancel an order (an online or delivery order that is not picked up). A
 * validation error means the order cannot be cancelled automatically; the caller may refund it.
 */
public class CancelOrderTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "order/cancel";

    private final TaskCompletionListener mListener;

    public CancelOrderTask(Integer orderId, TaskCompletionListener listener) {
        super(Request.Method.POST, mResourceUrl, prepareParams(orderId));
        mListener = listener;
    }

    private static Map<String, Object> prepareParams(Integer orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        return params;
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
            mListener.onCompleted(this, success, error);
        }
    }
}
