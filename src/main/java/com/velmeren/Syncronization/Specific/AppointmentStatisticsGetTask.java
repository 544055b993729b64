/*
 * Requests a customer's appointment dashboard figures for a period and booking type, optionally
 * narrowed by service type, and delivers them as a StatisticObject. The figures are the total,
 * no-show and cancelled counts, and whether the history is empty. The constructor builds the
 * parameters once. On a valid reply the nested data object is copied into a StatisticObject. Both
 * the error path and the success path go through notifyCompletionListener, which logs the server
 * response before calling the optional listener.
 */
package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppointmentStatisticsGetTask extends AuthenticatedJsonTask {

    private static final String resourceUrl = "customer/dashboard";
    /**
     * Six months of history; passed through prepareParams this becomes 180 days.
     */
    public static final int STATISTICS_PERIOD_IN_MONTHS = 6;

    private final TaskWithResultCompletionListener<StatisticObject> listener;

    /**
     * Plain holder for the parsed figures; its fields keep the Java defaults of 0 and false until
     * onReceivedValidJson sets them.
     */
    public static class StatisticObject {
        private int totalAppointments;
        private int noShowAppointments;
        private int cancelledAppointments;
        private boolean isHistoryEmpty;

        public int getTotalAppointments() {
            return totalAppointments;
        }

        public void setTotalAppointments(int totalAppointments) {
            this.totalAppointments = totalAppointments;
        }

        public int getNoShowAppointments() {
            return noShowAppointments;
        }

        public void setNoShowAppointments(int noShowAppointments) {
            this.noShowAppointments = noShowAppointments;
        }

        public int getCancelledAppointments() {
            return cancelledAppointments;
        }

        public void setCancelledAppointments(int cancelledAppointments) {
            this.cancelledAppointments = cancelledAppointments;
        }

        public boolean isHistoryEmpty() {
            return isHistoryEmpty;
        }

        public void setHistoryEmpty(boolean historyEmpty) {
            isHistoryEmpty = historyEmpty;
        }
    }

    /**
     * Delegates with a null service type, so no serviceType parameter is sent.
     */
    public AppointmentStatisticsGetTask(DBCustomer customer, int periodInMonths,
                                        DBBooking.Type bookingType, TaskWithResultCompletionListener<StatisticObject> listener) {
        this(customer, periodInMonths, bookingType, null, listener);
    }

    public AppointmentStatisticsGetTask(DBCustomer customer, int periodInMonths,
                                        DBBooking.Type bookingType, DBProductService.ServiceType serviceType, TaskWithResultCompletionListener<StatisticObject> listener) {
        super(Request.Method.GET, resourceUrl, prepareParams(customer, periodInMonths, bookingType, serviceType));
        this.listener = listener;
    }

    /**
     * Months are approximated as 30 days, so periodInMonths 6 sends days=180 and 1 sends days=30.
     * customer and bookingType are dereferenced directly and must not be null, while serviceType
     * is added only when present.
     */
    private static Map<String, Object> prepareParams(DBCustomer customer, int periodInMonths,
                                                     DBBooking.Type bookingType, DBProductService.ServiceType serviceType) {
        Map<String, Object> params = new HashMap<>();
        params.put("customerId", customer.serverId);
        params.put("days", periodInMonths * 30);
        params.put("bookingType", bookingType.getId());
        if (serviceType != null) {
            params.put("serviceType", serviceType.getId());
        }
        return params;
    }

    @Override
    protected void onError(Exception e) {
        // The base error handling runs first, then the listener gets a failure with the exception
        // message and no statistics.
        super.onError(e);
        notifyCompletionListener(false, e.getMessage(), null);
    }

    @Override
    protected void onReceivedValidJson(JSONObject json) {
        // A valid reply without a data object is reported as a failure with a localized message,
        // and the base success handling is skipped.
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            notifyCompletionListener(false, LocalizationManager.getString(R.string.error_no_data), null);
            return;
        }
        super.onReceivedValidJson(json);

        StatisticObject obj = new StatisticObject();
        // optBoolean and optInt return false and 0 for missing keys, so an absent count shows up
        // as zero rather than as an error.
        obj.setHistoryEmpty(data.optBoolean("hasNoAppointments"));
        obj.setTotalAppointments(data.optInt("totalAppointments"));
        obj.setNoShowAppointments(data.optInt("noShowAppointments"));
        obj.setCancelledAppointments(data.optInt("cancelledAppointments"));
        notifyCompletionListener(true, null, obj);
    }

    /**
     * The server response is logged on every outcome, including the missing-data case, before the
     * optional listener is called.
     */
    private void notifyCompletionListener(boolean success, String errorMessage, StatisticObject statisticObject) {
        logServerResponse();
        if (listener != null) {
            listener.onCompleted(this, success, errorMessage, statisticObject);
        }
    }
}
