/*
 * Requests boarding logs for specific booking ids by POSTing the id list as a JSON array to the
 * specific logs endpoint. On finish it broadcasts the requested ids under the same action the
 * standard log task uses.
 */
package com.velmeren.Syncronization.Specific.Boarding;

import android.content.Intent;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.Syncronization.Specific.SpecialGetTask;
import com.velmeren.isskit.Helpers.BroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BookingLogsSpecialGetTask extends SpecialGetTask {
    private static final String RESOURCE = "bookings/boarding/logs/specific";

    /**
     * Stored as passed in, with no copy, and read later by both getRequestBody and
     * notifyListenerOfFinish.
     */
    private final List<Integer> mEntityIdsList;

    public BookingLogsSpecialGetTask(List<Integer> entityIdsList) {
        super(Request.Method.POST, RESOURCE, new HashMap<>(), DBBookingLog.class);
        this.mEntityIdsList = entityIdsList;
    }

    @Override
    protected String getRequestBody() {
        // toString is overridden, so the body is the plain list text. For example, ids 2 and 8
        // give [2, 8].
        final String params = Arrays.toString(mEntityIdsList.toArray());
        return new JSONObject() {
            @Override
            public String toString() {
                return params;
            }
        }.toString();
    }

    @Override
    protected void notifyListenerOfFinish() {
        super.notifyListenerOfFinish();

        // Always broadcasts the ids that were asked for, whether or not entities came back, and
        // even if the list is empty.
        Intent intent = new Intent("BOOKING_LOGS_DID_DOWNLOAD");
        intent.putIntegerArrayListExtra("BOOKING_IDS", new ArrayList<>(mEntityIdsList));
        BroadcastManager.sendBroadcast(intent);
    }
}
