/*
 * Asks the server which loyalty discounts qualify for an order, by a POST to the Punchh
 * apply_discounts resource that sends the whole order map and asks for unqualified discounts to be
 * removed. The reply's "data" object is parsed into an ApplyDiscountResponse and handed to one
 * callback. A missing node, a parse failure or a null result is reported as a failure with a fixed
 * message. Calling stop drops the callback, so nothing is reported after it.
 */
package com.velmeren.Syncronization.Specific.Punchh;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.Syncronization.Specific.Punchh.PunchhManager.ApplyDiscountResponse;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PunchhApplyDiscountsTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "pos/loyalty/punchh/apply_discounts";

    private TaskWithResultCompletionListener<ApplyDiscountResponse> mCallback;

    public PunchhApplyDiscountsTask(final DBOrder order, TaskWithResultCompletionListener<ApplyDiscountResponse> callback) {
        super(Request.Method.POST, mResourceUrl, prepareParams(order));
        mCallback = callback;
    }

    private static Map<String, Object> prepareParams(final DBOrder order) {
        Map<String, Object> result = new HashMap<>();
        result.put("order", order.toMapRepresentation());
        result.put("removeNotQualifiedDiscounts", true);

        return result;
    }

    @Override
    public void stop() {
        // The callback is cleared before the base stop so a reply or error arriving afterwards
        // finds no one to notify.
        mCallback = null;
        super.stop();
    }

    @Override
    protected void onError(Exception exception) {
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

        // If parsing throws or the parser returns null, the task reports failure.
        ApplyDiscountResponse response = new ApplyDiscountResponse();
        try {
            response = JsonParser.fromJson(data.toString(), ApplyDiscountResponse.class);
        } catch (Exception ex) {
            // The whole response, not just its data node, goes to the log.
            LogManager.log("Failed to extract ApplyDiscountResponse from JSON: %s", json);
            notifyCompletionListener(false, "Failed to parse response", null);
            return;
        }

        if (response == null) {
            notifyCompletionListener(false, "Empty response received", null);
            return;
        }

        notifyCompletionListener(true, null, response);
    }
    private void notifyCompletionListener(boolean success, String error, PunchhManager.ApplyDiscountResponse applyDiscountResponse) {
        // The server response is logged on every outcome, success or failure, even when no
        // callback is left.
        logServerResponse();

        if (mCallback != null) {
            mCallback.onCompleted(this, success, error, applyDiscountResponse);
        }
    }
}
