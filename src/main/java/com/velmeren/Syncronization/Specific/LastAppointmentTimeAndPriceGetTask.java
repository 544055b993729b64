/*
 * Fetches the duration and price of a customer's last booking for an employee and service, and
 * delivers them through a generic result listener. `onReceivedValidJson` fails when `data` is
 * missing and otherwise maps `data` onto `LastAppointmentTimeAndPriceResponse`. A mapping error is
 * logged and turned into an "Empty response received" failure. The server response is logged on
 * every outcome because the logging sits inside `notifyCompletionListener`.
 */
package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.R;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LastAppointmentTimeAndPriceGetTask extends AuthenticatedJsonTask {

    private final static String resourceUrl = "bookings/last";

    private final TaskWithResultCompletionListener<LastAppointmentTimeAndPriceResponse> listener;

    @SuppressWarnings("SameParameterValue")
    public LastAppointmentTimeAndPriceGetTask(Integer employeeId, Integer serviceId, Integer customerId, TaskWithResultCompletionListener<LastAppointmentTimeAndPriceResponse> listener) {
        super(Request.Method.GET, resourceUrl, prepareParams(employeeId, serviceId, customerId));

        this.listener = listener;
    }

    /**
     * All three ids are put in the map even when null.
     */
    private static Map<String, Object> prepareParams(Integer employeeId, Integer serviceId, Integer customerId) {
        Map<String, Object> params = new HashMap<>();

        params.put("customerId", customerId);
        params.put("serviceId", serviceId);
        params.put("employeeId", employeeId);

        return params;
    }

    @Override
    protected void onError(Exception error) {
        super.onError(error);

        notifyCompletionListener(false, error.getMessage(), null);
    }

    @Override
    protected void onReceivedValidJson(JSONObject json) {
        super.onReceivedValidJson(json);

        JSONObject data = json.optJSONObject("data");
        // A missing `data` object fails with the localized no-data message rather than with a null
        // success.
        if (data == null) {
            notifyCompletionListener(false, LocalizationManager.getString(R.string.error_no_data), null);
            return;
        }

        LastAppointmentTimeAndPriceResponse response = null;
        // A parse exception leaves `response` null, so it falls into the same empty-response
        // failure below.
        try {
            response = JsonParser.fromJson(data.toString(), LastAppointmentTimeAndPriceResponse.class);
        } catch (Exception e) {
            LogManager.log("Failed to extract BalanceResponse from JSON: %s", json);
        }

        if (response == null) {
            notifyCompletionListener(false, "Empty response received", null);
            return;
        }

        notifyCompletionListener(true, null, response);
    }

    private void notifyCompletionListener(boolean success, String errorMessage, LastAppointmentTimeAndPriceResponse response) {
        logServerResponse();

        if (listener != null)
            listener.onCompleted(this, success, errorMessage, response);
    }

    @SuppressWarnings("unused")
    public static class LastAppointmentTimeAndPriceResponse {
        public Integer durationInMinutes;
        public Double price;
    }
}
