/*
 * Posts an order map as JSON to the delivery fee endpoint and passes the fee info parsed from the
 * response's "data" node to the callback. Errors go through the base handler first and then to the
 * callback's onError.
 */
package com.velmeren.Syncronization.Specific.Shipping;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.Map;

import org.json.JSONObject;

public class GetDeliveryFeeTask extends AuthenticatedJsonTask {
    private final static String mResourceUrl = "pos/delivery/calculate/fee";

    private final Map<String, Object> mOrderMap;
    private final Callback<DBOrder.DeliveryFeeInfo> mCallback;

    public GetDeliveryFeeTask(Map<String, Object> orderMap, Callback<DBOrder.DeliveryFeeInfo> callback) {
        // Params are null because getRequestBody supplies the body from mOrderMap.
        super(Request.Method.POST, mResourceUrl, null);

        setTimeOut(15000);

        mOrderMap = orderMap;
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
        // The data node is parsed straight into DBOrder.DeliveryFeeInfo, with no wrapper type in
        // between.
        mCallback.onSuccess(JsonParser.fromJson(data.toString(), DBOrder.DeliveryFeeInfo.class));
    }
}
