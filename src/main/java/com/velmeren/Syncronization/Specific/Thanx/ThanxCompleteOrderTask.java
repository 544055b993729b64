/*
 * POSTs an order to the Thanx completion endpoint and reports the result once through a
 * TaskCompletionListener. The body wraps the caller's params under "params" and the order's map
 * form under "order", with a fixed isRefund of false. Both outcomes log the server response and
 * then call the listener, unless stop has cleared it.
 */
package com.velmeren.Syncronization.Specific.Thanx;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Syncronization.Listeners.TaskCompletionListener;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ThanxCompleteOrderTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "pos/loyalty/thanx/complete";

    private TaskCompletionListener mListener;

    public ThanxCompleteOrderTask(DBOrder order, final Map<String, Object> params, TaskCompletionListener listener) {
        super(Request.Method.POST, mResourceUrl, prepareParams(order, params));
        mListener = listener;
    }

    private static Map<String, Object> prepareParams(DBOrder order, Map<String, Object> params) {
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("params", params);
        bodyParams.put("isRefund", false);
        // order must be non-null, because toMapRepresentation is called on it without a check.
        bodyParams.put("order", order.toMapRepresentation());

        return bodyParams;
    }

    @Override
    public void stop() {
        // Cleared before the base stop, so no completion callback can reach the listener from this
        // point on.
        mListener = null;
        super.stop();
    }

    @Override
    protected void onError(Exception ex) {
        super.onError(ex);
        // The listener receives the exception's message, which may be null.
        notifyCompletionListener(this, false, ex.getMessage());
    }

    @Override
    protected void onReceivedValidJson(JSONObject response) {
        super.onReceivedValidJson(response);
        notifyCompletionListener(this, true, null);
    }

    private void notifyCompletionListener(ThanxCompleteOrderTask task, boolean success, String errorMessage) {
        logServerResponse();

        if (mListener != null) {
            mListener.onCompleted(task, success, errorMessage);
        }
    }
}
