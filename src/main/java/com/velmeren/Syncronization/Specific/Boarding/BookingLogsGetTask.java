/*
 * Downloads boarding booking logs through the standard GET flow and collects the booking id of
 * each processed log. When the task finishes, it broadcasts those ids in one intent.
 */
package com.velmeren.Syncronization.Specific.Boarding;

import android.content.Intent;

import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Synchronization.StandardGetTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class BookingLogsGetTask extends StandardGetTask {
    private static final String RESOURCE = "bookings/boarding/logs";

    /**
     * Booking ids gathered across all processed batches, with duplicates removed. The set is never
     * reset during the task's life.
     */
    private final Set<Integer> mBookingIds = new HashSet<>();

    public BookingLogsGetTask() {
        super(RESOURCE, ICSyncScenario.getStandardParams(), DBBookingLog.class);
    }

    @Override
    protected void onEntitiesProcessed() {
        super.onEntitiesProcessed();

        for (SyncableEntity entity : getProcessedEntities()) {
            if (entity instanceof DBBookingLog) {
                Integer bookingId = ((DBBookingLog) entity).bookingId;
                mBookingIds.add(bookingId);
            }
        }
    }

    @Override
    protected void notifyListenerOfFinish() {
        super.notifyListenerOfFinish();

        // The broadcast is skipped when no log was processed. Logs for bookings 4, 4 and 11 give
        // one intent with 4 and 11.
        if (!mBookingIds.isEmpty()) {
            Intent intent = new Intent("BOOKING_LOGS_DID_DOWNLOAD");
            intent.putIntegerArrayListExtra("BOOKING_IDS", new ArrayList<>(mBookingIds));
            BroadcastManager.sendBroadcast(intent);
        }
    }
}
