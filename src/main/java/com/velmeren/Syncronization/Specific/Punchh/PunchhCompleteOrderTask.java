/*
 * Sends a finished order to the Punchh completeOrder resource as a POST and reports a parsed
 * CompleteOrderResponse to one listener. The request carries the order map, a false
 * "isCompleteOrderCheckin" flag and a "doRedemption" flag set from whether the order's QR code was
 * scanned. A reply counts as success only when it has a "data" node, its success flag is true and
 * it is not empty. Each of the other cases gets its own error message.
 */
package com.velmeren.Syncronization.Specific.Punchh;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.Syncronization.Specific.Punchh.PunchhManager.CompleteOrderResponse;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PunchhCompleteOrderTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "pos/loyalty/punchh/completeOrder";

    private TaskWithResultCompletionListener<CompleteOrderResponse> mListener;

    public PunchhCompleteOrderTask(DBOrder order,
                                   TaskWithResultCompletionListener<CompleteOrderResponse> listener) {
        super(Request.Method.POST, mResourceUrl, prepareParams(order));
        mListener = listener;
    }

    private static Map<String, Object> prepareParams(DBOrder order) {
        Map<String, Object> result = new HashMap<>();

        result.put("order", order.toMapRepresentation());
        result.put("isCompleteOrderCheckin", false);
        result.put("doRedemption", order.isQrCodeScanned());

        return result;
    }

    @Override
    public void stop() {
        // Clearing the listener before the base stop means no outcome is reported after stopping.
        mListener = null;
        super.stop();
    }

    @Override
    protected void onError(Exception exception) {
        super.onError(exception);

        notifyCompletionListener(false, exception.getMessage(), null);
    }

    @Override
    protected void onReceivedValidJson(JSONObject json) {
        super.onReceivedValidJson(json);

        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            notifyCompletionListener(false, "No data node in response", null);
            return;
        }

        CompleteOrderResponse response = JsonParser.fromJson(data.toString(), CompleteOrderResponse.class);
        if (!response.success) {
            notifyCompletionListener(false, "Unsuccessful Punchh response", null);
            return;
        }

        // isEmpty is true only when userInfo is missing and the barcode is also null or empty, so
        // a reply with either one passes.
        if (response.isEmpty()) {
            notifyCompletionListener(false, "Empty response was received", null);
            return;
        }

        notifyCompletionListener(true, null, response);
    }

    private void notifyCompletionListener(boolean success, String error, CompleteOrderResponse result) {
        // Logged on every outcome, including when stop has already cleared the listener.
        logServerResponse();

        if (mListener != null) {
            mListener.onCompleted(this, success, error, result);
        }
    }
}
