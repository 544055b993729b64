/*
 * Runs a standard get sync for bookings and, when the base task reports finish, broadcasts
 * BOOKING_DID_DOWNLOAD with the server ids of the processed bookings. The broadcast is skipped
 * when no bookings were processed. BookingRefreshGetTask reuses this behaviour.
 */
package com.velmeren.Syncronization.Specific;

import android.content.Intent;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Synchronization.StandardGetTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookingGetTask extends StandardGetTask {
    /**
     * A list rather than a set, so a booking processed twice appears twice; the list is put into
     * the intent as is.
     */
    private final ArrayList<Integer> mBookingIds = new ArrayList<>();

    public BookingGetTask(String resourceUrl, Map<String, Object> params, Class<? extends SyncableEntity> outputEntityType) {
        super(resourceUrl, params, outputEntityType);
    }

    @Override
    protected void onEntitiesProcessed() {
        super.onEntitiesProcessed();
        List<? extends SyncableEntity> entities = getProcessedEntities();
        for (SyncableEntity entity : entities) {
            if (entity instanceof DBBooking) {
                mBookingIds.add(entity.serverId);
            }
        }
    }

    @Override
    protected void notifyListenerOfFinish() {
        super.notifyListenerOfFinish();

        if (!mBookingIds.isEmpty()) {
            Intent intent = new Intent("BOOKING_DID_DOWNLOAD");
            intent.putIntegerArrayListExtra("BOOKING_IDS", mBookingIds);
            BroadcastManager.sendBroadcast(intent);
        }
    }
}
