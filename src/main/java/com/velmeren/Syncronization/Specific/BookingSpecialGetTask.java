/*
 * Fetches specific bookings by id, records which of them already existed locally, and plays a
 * notification sound when the import brings in a new online-website booking. execute first looks
 * the ids up in the local database. The base task then posts the ids, builds entities through
 * replaceEntitiesFromArray and calls onImportedObtainedEntities. notifyListenerOfFinish finally
 * broadcasts BOOKING_DID_DOWNLOAD with the requested ids. A null or empty id list skips the
 * request but still reports start and finish.
 */
package com.velmeren.Syncronization.Specific;

import android.content.Intent;

import com.activeandroid.query.Select;
import com.android.volley.Request;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.Helpers.AudioManager;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettings;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.List.ListHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingSpecialGetTask extends SpecialGetTask {
    /**
     * Server ids of the requested bookings that were found locally before the request; execute
     * fills it and onImportedObtainedEntities uses it to decide whether a booking is new.
     */
    private Set<Integer> mObjectsExistedInDbSet = new HashSet<>();
    private List<Integer> mEntityIdsList;

    public BookingSpecialGetTask(List<Integer> entityIdsList) {
        super(Request.Method.POST, "bookings/specific", new HashMap<String, Object>(), DBBooking.class);
        this.mEntityIdsList = entityIdsList;
    }

    /**
     * Builds an "id IN (...)" condition from ListHelper.join of the ids and runs it against the
     * task's entity class.
     */
    private List<DBBooking> existingObjects(List<Integer> idsToCheck) {
        final String ids = ListHelper.join(idsToCheck);
        return new Select()
                .from(getEntityClass())
                .where(String.format("%s IN (%s)", "id", ids))
                .execute();
    }

    @Override
    protected String getRequestBody() {
        final String params = Arrays.toString(mEntityIdsList.toArray());
        return new JSONObject() {
            public String toString() {
                return params;
            }
        }.toString();
    }

    @Override
    public void execute() {
        // No request is made for a null or empty list, yet listeners still get start and finish,
        // so the broadcast still goes out, carrying an empty id list.
        if (mEntityIdsList == null || mEntityIdsList.size() == 0) {
            notifyListenerOfStart();
            notifyListenerOfFinish();

            return;
        }

        // This must run before super.execute so that the set reflects the database as it was
        // before imported bookings are written.
        List<DBBooking> objectsExistedInDb = existingObjects(mEntityIdsList);

        for (DBBooking booking: objectsExistedInDb) {
            mObjectsExistedInDbSet.add(booking.serverId);
        }

        super.execute();
    }

    @Override
    protected List<? extends SyncableEntity> replaceEntitiesFromArray(Class<? extends SyncableEntity> entityClass, JSONArray entities) throws JSONException, IllegalAccessException, ParseException, InstantiationException {
        List<SyncableEntity> list = new ArrayList<>();

        for (int i = 0; i < entities.length(); i++) {
            JSONObject json = entities.getJSONObject(i);
            // Empty JSON objects in the array are skipped; every other element is built through
            // DBBooking.replaceFromJSON with the true flag.
            if (json.length() != 0) {
                SyncableEntity entity = DBBooking.replaceFromJSON(entityClass, json, true);
                list.add(entity);
            }
        }

        return list;
    }

    @Override
    protected void onImportedObtainedEntities(List<? extends SyncableEntity> entities) {
        super.onImportedObtainedEntities(entities);

        // When the audible setting is off, only the base import runs.
        if (!BookingSettings.isOnlineBookingAudibleSoundEnabled()) {
            return;
        }

        boolean foundNewOnlineBooking = false;
        for(SyncableEntity entity : entities) {
            if (!(entity instanceof DBBooking)) {
                continue;
            }

            DBBooking booking = (DBBooking) entity;
            // A booking counts as new only if its source is the online-website source and its
            // server id was not in the pre-request set. The loop stops at the first match, so at
            // most one sound plays per import.
            foundNewOnlineBooking = booking.bookingSourceId != null
                    && booking.bookingSourceId == DBBooking.Source.OnlineWebsite.ordinal()
                    && !mObjectsExistedInDbSet.contains(booking.serverId);

            if (foundNewOnlineBooking) {
                break;
            }
        }

        if(foundNewOnlineBooking) {
            AudioManager.notificationRingtone();
        }
    }

    @Override
    protected void notifyListenerOfFinish() {
        super.notifyListenerOfFinish();

        Intent intent = new Intent("BOOKING_DID_DOWNLOAD");
        // A null list sends an empty id list instead of failing.
        intent.putIntegerArrayListExtra("BOOKING_IDS", mEntityIdsList != null ? new ArrayList<>(mEntityIdsList) : new ArrayList<Integer>());
        BroadcastManager.sendBroadcast(intent);
    }
}
