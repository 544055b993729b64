/*
 * Cancels the Astro offers applied to an order with a POST to astro/offers/cancel, and reports the
 * outcome to a TaskCompletionListener. The request carries the customer's server id and, under
 * data.processedItems, the order's processed items. Success is reported without reading the
 * response, errors carry the exception message, and the server response is logged on both paths.
 */
package com.velmeren.Syncronization.Specific.Astro;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Syncronization.Listeners.TaskCompletionListener;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CancelAstroOffersTask extends AuthenticatedJsonTask {
    private final TaskCompletionListener mListener;

    public CancelAstroOffersTask(DBOrder order, TaskCompletionListener listener) {
        super(Request.Method.POST, "astro/offers/cancel", prepareParams(order));
        mListener = listener;
    }

    private static Map<String, Object> prepareParams(DBOrder order) {
        Map<String, Object> params = new HashMap<>();
        DBCustomer customer = order.getCustomer();
        List<AstroHelper.ProcessedItem> processedItems = order.getAstroProcessedItems();

        // Round-trips the items through Gson JSON so the body holds plain maps and lists in place
        // of ProcessedItem objects; Gson reads untyped numbers back as Double.
        Gson gson = new Gson();
        String json = gson.toJson(processedItems);
        List<Map<String, Object>> list = gson.fromJson(json,
                new TypeToken<List<Map<String, Object>>>() {
                }.getType());

        Map<String, Object> dataParam = new HashMap<>();
        dataParam.put("processedItems", list);

        // A customer that fails isValidCustomer is sent as id 0.
        Integer customerId = 0;
        if (DBCustomer.isValidCustomer(customer)) {
            customerId = customer.serverId.intValue();
        }

        params.put("customerId", customerId);
        params.put("data", dataParam);
        return params;
    }

    @Override
    protected void onError(Exception e) {
        notifyCompletionListener(this, false, e.getMessage());
    }

    @Override
    protected void onReceivedValidJson(JSONObject response) {
        notifyCompletionListener(this, true, null);
        super.onReceivedValidJson(response);
    }

    /**
     * Passing the task lets the listener tell which task finished.
     */
    private void notifyCompletionListener(CancelAstroOffersTask task, boolean isSuccess, String message) {
        logServerResponse();
        if (mListener != null) {
            mListener.onCompleted(task, isSuccess, message);
        }
    }
}
