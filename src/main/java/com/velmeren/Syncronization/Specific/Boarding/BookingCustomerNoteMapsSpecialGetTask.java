/*
 * Fetches note maps for a caller-chosen list of booking ids by POSTing the ids as a JSON array. It
 * then announces those same ids with the download broadcast that the standard note map task also
 * uses.
 */
package com.velmeren.Syncronization.Specific.Boarding;

import android.content.Intent;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBBookingCustomerNoteMap;
import com.velmeren.Syncronization.Specific.SpecialGetTask;
import com.velmeren.isskit.Helpers.BroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BookingCustomerNoteMapsSpecialGetTask extends SpecialGetTask {
    private static final String RESOURCE = "bookings/customerNoteMaps/specific";

    /**
     * Keeps the caller's list as given, so the body and the broadcast both read it when they run.
     * A null list throws in getRequestBody.
     */
    private final List<Integer> mEntityIdsList;

    public BookingCustomerNoteMapsSpecialGetTask(List<Integer> entityIdsList) {
        super(Request.Method.POST, RESOURCE, new HashMap<>(), DBBookingCustomerNoteMap.class);
        this.mEntityIdsList = entityIdsList;
    }

    @Override
    protected String getRequestBody() {
        // The anonymous JSONObject only overrides toString, so the body is the bare array text.
        // For example, ids 3 and 7 give [3, 7].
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

        // The broadcast goes out every time with the requested ids, even when the list is empty.
        Intent intent = new Intent("BOOKING_CUSTOMER_NOTE_MAP_DID_DOWNLOAD");
        intent.putIntegerArrayListExtra("BOOKING_IDS", new ArrayList<>(mEntityIdsList));
        BroadcastManager.sendBroadcast(intent);
    }
}
