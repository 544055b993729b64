/*
 * Fetches one check-in by id with a GET and parses the "data" object into a TeeSheetCheckIn
 * through JsonParser. Request failures and unusable answers both reach the listener as a failure
 * with a message.
 */
package com.velmeren.Syncronization.Specific.TeeSheet;

import com.android.volley.Request;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import org.json.JSONObject;

/**
 * Loads a tee sheet check-in with its players and fees, to make an order from it.
 */
public class GetCheckInDetailsTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "teesheet/checkin/details";

    public interface GetCheckInDetailsCompletionListener {
        void onGetCheckInDetailsCompleted(boolean success, String errorMessage, TeeSheetCheckIn result);
    }

    public static class CheckInDetailsRequest {
        public int checkinId;
    }

    private final GetCheckInDetailsCompletionListener mListener;

    public GetCheckInDetailsTask(CheckInDetailsRequest request, GetCheckInDetailsCompletionListener listener) {
        super(Request.Method.GET, mResourceUrl, null);
        // The super call passes no parameter map, so the id goes in through getParams after
        // construction.
        getParams().put("checkinId", request.checkinId);
        mListener = listener;
    }

    @Override
    protected void onError(Exception error) {
        notifyCompletionListener(false, error.getMessage(), null);
    }

    @Override
    protected void onReceivedValidJson(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        TeeSheetCheckIn checkIn = data != null ? JsonParser.fromJson(data.toString(), TeeSheetCheckIn.class) : null;
        // A missing "data", a null parse result, or a check-in whose customers list is null all
        // count as failure with the localized no-data message. An empty customers list still
        // succeeds.
        if (checkIn == null || checkIn.customers == null) {
            notifyCompletionListener(false, LocalizationManager.getString(R.string.error_no_data), null);
            return;
        }
        notifyCompletionListener(true, null, checkIn);
    }

    private void notifyCompletionListener(boolean success, String error, TeeSheetCheckIn checkIn) {
        if (mListener != null) {
            mListener.onGetCheckInDetailsCompleted(success, error, checkIn);
        }
    }
}
