/*
 * POSTs a list of booking ids as a JSON array to fetch their boarding schedules. When done, it
 * broadcasts those ids with the same action the standard schedule task uses.
 */
package com.velmeren.Syncronization.Specific.Boarding;

import android.content.Intent;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBBookingSchedule;
import com.velmeren.Syncronization.Specific.SpecialGetTask;
import com.velmeren.isskit.Helpers.BroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BookingSchedulesSpecialGetTask extends SpecialGetTask {
    private static final String RESOURCE = "bookings/boarding/schedules/specific";

    /**
     * The caller's list reference, read when the body is built and again at finish.
     */
    private final List<Integer> mEntityIdsList;

    public BookingSchedulesSpecialGetTask(List<Integer> entityIdsList) {
        super(Request.Method.POST, RESOURCE, new HashMap<>(), DBBookingSchedule.class);
        this.mEntityIdsList = entityIdsList;
    }

    @Override
    protected String getRequestBody() {
        // The subclass returns the array text from toString, so the body is not a JSON object. For
        // example, ids 10 and 12 give [10, 12].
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

        // Sent unconditionally with the requested ids, including an empty list.
        Intent intent = new Intent("BOOKING_SCHEDULES_DID_DOWNLOAD");
        intent.putIntegerArrayListExtra("BOOKING_IDS", new ArrayList<>(mEntityIdsList));
        BroadcastManager.sendBroadcast(intent);
    }
}
