/*
 * Posts an order map as JSON to a delivery-time endpoint and hands the server's list of available
 * delivery dates, each with its pickup slots, to the caller's callback. The constructor only
 * stores the map and callback. The base task later calls getRequestBody to serialize the map, then
 * either onError or onReceivedValidJson, and each of these forwards to the callback. The nested
 * types are what the response's "data" node is parsed into. Their toString and equals let them be
 * shown as list items and compared by timestamp.
 */
package com.velmeren.Syncronization.Specific.Shipping;

import com.android.volley.Request;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetAvailableDeliveryDatesTask extends AuthenticatedJsonTask {
    private final static String mResourceUrl = "v1/pos/delivery/calculate/time";

    private final Map<String, Object> mOrderMap;
    private final Callback<List<DeliveryDate>> mCallback;

    public GetAvailableDeliveryDatesTask(Map<String, Object> orderMap, Callback<List<DeliveryDate>> callback) {
        // Params are null because the body is built by getRequestBody from mOrderMap, not from
        // constructor params.
        super(Request.Method.POST, mResourceUrl, null);

        setTimeOut(15000);

        mOrderMap = orderMap;
        mCallback = callback;
    }

    @Override
    protected String getRequestBody() {
        // org.json wraps nested maps and collections, so nested order data becomes JSON objects
        // and arrays in the body.
        return new JSONObject(mOrderMap).toString();
    }

    @Override
    protected void onError(Exception error) {
        // Base error handling runs first, then the caller is told about the failure.
        super.onError(error);

        mCallback.onError(error);
    }

    @Override
    protected void onReceivedValidJson(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        // The data node is reparsed from its string form, and only the dates list is passed on.
        DeliveryDatesResponse resp = JsonParser.fromJson(data.toString(), DeliveryDatesResponse.class);
        mCallback.onSuccess(resp.dates);
    }

    public static class DeliveryDatesResponse {
        List<DeliveryDate> dates = new ArrayList<>();
    }

    public static class DeliveryDate {
        public Date date;
        public List<DeliveryTime> times = new ArrayList<>();

        @Override
        public String toString() {
            // Falls back to an empty string when the formatter returns null, so a list row never
            // shows the text "null".
            String dateString = LocalizationManager.formatDate(date, 16);
            return dateString != null ? dateString : "";
        }

        @Override
        public boolean equals(Object obj) {
            if(!(obj instanceof DeliveryDate)) {
                return false;
            }

            DeliveryDate other = (DeliveryDate)obj;

            // Two dates are equal when their timestamps match to the millisecond; the times lists
            // are not compared.
            return this.date.getTime() == other.date.getTime();
        }
    }

    public static class DeliveryTime {
        public Date pickupTime;
        public Date processingStartTime;
        public Date processingEndTime;

        @Override
        public String toString() {
            String timeString = LocalizationManager.formatDate(pickupTime, 1);
            return timeString != null ? timeString : "";
        }

        @Override
        public boolean equals(Object obj) {
            if(!(obj instanceof DeliveryTime)) {
                return false;
            }

            DeliveryTime other = (DeliveryTime)obj;

            // Only pickupTime is compared, so two slots with the same pickup but different
            // processing windows count as equal.
            return this.pickupTime.getTime() == other.pickupTime.getTime();
        }
    }
}
