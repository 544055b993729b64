/*
 * Runs a standard get sync for booking add-ons and then broadcasts which bookings had add-ons
 * processed. onEntitiesProcessed collects the booking id of each processed add-on into a set.
 * notifyListenerOfFinish sends a BOOKING_ADDONS_DID_DOWNLOAD intent carrying those ids, and only
 * when the set is non-empty.
 */
package com.velmeren.Syncronization.Specific;

import android.content.Intent;

import com.velmeren.DB.Models.DBBookingAddon;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Synchronization.StandardGetTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BookingAddonGetTask extends StandardGetTask {
    /**
     * A set, so several add-ons belonging to one booking contribute its id only once to the
     * broadcast.
     */
    private final Set<Integer> mBookingIds = new HashSet<>();

    public BookingAddonGetTask(String resourceUrl, Map<String, Object> params, Class<? extends SyncableEntity> outputEntityType) {
        super(resourceUrl, params, outputEntityType);
    }

    @Override
    protected void onEntitiesProcessed() {
        // The base processing runs first so that getProcessedEntities reflects this batch;
        // entities of other types are ignored.
        super.onEntitiesProcessed();
        List<? extends SyncableEntity> entities = getProcessedEntities();
        for (SyncableEntity entity : entities) {
            if (entity instanceof DBBookingAddon) {
                mBookingIds.add(((DBBookingAddon) entity).bookingId);
            }
        }
    }

    @Override
    protected void notifyListenerOfFinish() {
        super.notifyListenerOfFinish();

        if (!mBookingIds.isEmpty()) {
            Intent intent = new Intent("BOOKING_ADDONS_DID_DOWNLOAD");
            intent.putIntegerArrayListExtra("BOOKING_IDS", new ArrayList<>(mBookingIds));
            BroadcastManager.sendBroadcast(intent);
        }
    }
}
