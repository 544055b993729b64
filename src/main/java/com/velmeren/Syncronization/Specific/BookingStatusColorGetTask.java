/*
 * Syncs booking status colour attributes through the standard get pipeline and clears the
 * DBBooking status colour cache once entities are processed, so later lookups read the new
 * colours.
 */
package com.velmeren.Syncronization.Specific;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingStatusAttributes;
import com.velmeren.isskit.Synchronization.StandardGetTask;

import java.util.Map;

public class BookingStatusColorGetTask extends StandardGetTask {

    public BookingStatusColorGetTask(Map<String, Object> params) {
        super("booking/status/colors", params, DBBookingStatusAttributes.class);
    }

    @Override
    protected void onEntitiesProcessed() {
        super.onEntitiesProcessed();
        DBBooking.resetStatusColorCache();
    }
}
