/*
 * Fetches add-ons for a given list of booking ids by POSTing the ids as a JSON array to the
 * specific add-ons endpoint. When the base task reports finish, it broadcasts
 * BOOKING_ADDONS_DID_DOWNLOAD with the requested ids. The broadcast carries the ids that were
 * asked for rather than the ids found, and it is sent even when the list is empty.
 */
package com.velmeren.Syncronization.Specific;

import android.content.Intent;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBBookingAddon;
import com.velmeren.isskit.Helpers.BroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BookingAddonsSpecialGetTask extends SpecialGetTask {

    private final List<Integer> mEntityIdsList;

    public BookingAddonsSpecialGetTask(List<Integer> entityIdsList) {
        super(Request.Method.POST, "bookings/specificAddons", new HashMap<String, Object>(), DBBookingAddon.class);
        this.mEntityIdsList = entityIdsList;
    }

    @Override
    protected String getRequestBody() {
        // mEntityIdsList must be non-null here; a list of 4 and 9 becomes the body "[4, 9]".
        final String params = Arrays.toString(mEntityIdsList.toArray());
        return new JSONObject() {
            public String toString() {
                return params;
            }
        }.toString();
    }

    @Override
    protected void notifyListenerOfFinish() {
        super.notifyListenerOfFinish();

        Intent intent = new Intent("BOOKING_ADDONS_DID_DOWNLOAD");
        // The ids are copied into a new ArrayList because the intent extra needs an ArrayList.
        intent.putIntegerArrayListExtra("BOOKING_IDS", new ArrayList<>(mEntityIdsList));
        BroadcastManager.sendBroadcast(intent);
    }
}
