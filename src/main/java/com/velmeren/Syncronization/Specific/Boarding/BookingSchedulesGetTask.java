/*
 * Downloads boarding booking schedules via the standard GET task and records the booking id of
 * every processed schedule. After the base finish handling, those ids are broadcast together so
 * receivers know which bookings changed.
 */
package com.velmeren.Syncronization.Specific.Boarding;

import android.content.Intent;

import com.velmeren.DB.Models.DBBookingSchedule;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Synchronization.StandardGetTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class BookingSchedulesGetTask extends StandardGetTask {
    private static final String RESOURCE = "bookings/boarding/schedules";

    /**
     * Ids from all batches accumulate here without duplicates. Nothing clears it before the finish
     * broadcast.
     */
    private final Set<Integer> mBookingIds = new HashSet<>();

    public BookingSchedulesGetTask() {
        super(RESOURCE, ICSyncScenario.getStandardParams(), DBBookingSchedule.class);
    }

    @Override
    protected void onEntitiesProcessed() {
        super.onEntitiesProcessed();

        for (SyncableEntity entity : getProcessedEntities()) {
            if (entity instanceof DBBookingSchedule) {
                Integer bookingId = ((DBBookingSchedule) entity).bookingId;
                mBookingIds.add(bookingId);
            }
        }
    }


    @Override
    protected void notifyListenerOfFinish() {
        super.notifyListenerOfFinish();

        // Only sends when at least one schedule was processed. For example, schedules for bookings
        // 1, 6 and 6 send 1 and 6, in unspecified order.
        if (!mBookingIds.isEmpty()) {
            Intent intent = new Intent("BOOKING_SCHEDULES_DID_DOWNLOAD");
            intent.putIntegerArrayListExtra("BOOKING_IDS", new ArrayList<>(mBookingIds));
            BroadcastManager.sendBroadcast(intent);
        }
    }
}
