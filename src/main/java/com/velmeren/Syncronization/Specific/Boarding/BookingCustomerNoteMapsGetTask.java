/*
 * Downloads booking customer note maps through the shared standard GET flow and reports which
 * bookings they belong to. Each processed batch adds its booking ids to a set, and the set is
 * broadcast once the task finishes.
 */
package com.velmeren.Syncronization.Specific.Boarding;

import android.content.Intent;

import com.velmeren.DB.Models.DBBookingCustomerNoteMap;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Synchronization.StandardGetTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class BookingCustomerNoteMapsGetTask extends StandardGetTask {
    private static final String RESOURCE = "bookings/customerNoteMaps";

    /**
     * Holds booking ids from every processed batch with duplicates removed. It is never cleared,
     * so ids build up for the life of this task instance.
     */
    private final Set<Integer> mBookingIds = new HashSet<>();

    public BookingCustomerNoteMapsGetTask() {
        super(RESOURCE, ICSyncScenario.getStandardParams(), DBBookingCustomerNoteMap.class);
    }

    @Override
    protected void onEntitiesProcessed() {
        super.onEntitiesProcessed();

        for (SyncableEntity entity : getProcessedEntities()) {
            if (entity instanceof DBBookingCustomerNoteMap) {
                Integer bookingId = ((DBBookingCustomerNoteMap) entity).bookingId;
                mBookingIds.add(bookingId);
            }
        }
    }

    @Override
    protected void notifyListenerOfFinish() {
        super.notifyListenerOfFinish();

        // No intent is sent when nothing was processed. For example, maps for bookings 5, 5 and 9
        // send one intent that carries 5 and 9, in hash set order.
        if (!mBookingIds.isEmpty()) {
            Intent intent = new Intent("BOOKING_CUSTOMER_NOTE_MAP_DID_DOWNLOAD");
            intent.putIntegerArrayListExtra("BOOKING_IDS", new ArrayList<>(mBookingIds));
            BroadcastManager.sendBroadcast(intent);
        }
    }
}
