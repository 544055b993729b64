/*
 * Sends an order to the delivery validation endpoint and returns the delivery time and fee that
 * the server reports. Unlike the other shipping tasks, it takes a DBOrder and builds the request
 * map itself, once, in the constructor. getRequestBody then serializes that stored map, and the
 * parsed "data" node or the error goes to the callback.
 */
package com.velmeren.Syncronization.Specific.Shipping;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class ValidateDeliveryTask extends AuthenticatedJsonTask {
    private final static String mResourceUrl = "pos/delivery/validate";

    private Map<String, Object> mOrderMap;
    private Callback<ValidateDeliveryResult> mCallback;

    /**
     * Target type for the response's data node, holding the validated delivery time and its fee.
     */
    public static class ValidateDeliveryResult {
        public Date time;
        public DBOrder.DeliveryFeeInfo fee;
    }

    public ValidateDeliveryTask(DBOrder order, Callback<ValidateDeliveryResult> callback) {
        super(Request.Method.POST, mResourceUrl, null);

        setTimeOut(15000);

        // The order is converted once here, and every call to getRequestBody reuses this map.
        mOrderMap = order.toMapRepresentation();
        mCallback = callback;
    }

    @Override
    protected String getRequestBody() {
        return new JSONObject(mOrderMap).toString();
    }

    @Override
    protected void onError(Exception error) {
        super.onError(error);

        mCallback.onError(error);
    }

    @Override
    protected void onReceivedValidJson(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        // The whole data node becomes one ValidateDeliveryResult, so time and fee arrive together
        // in one onSuccess call.
        mCallback.onSuccess(JsonParser.fromJson(data.toString(), ValidateDeliveryResult.class));
    }
}
