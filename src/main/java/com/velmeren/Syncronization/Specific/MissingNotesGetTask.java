/*
 * Downloads customer notes that local bookings or booking-note map rows refer to but that are
 * missing from the local note table. execute collects the missing ids on the calling thread and
 * finishes at once when none are found. Otherwise it posts the ids 50 at a time as a bare JSON
 * array and reads the response as an array. The offset and current-slice fields carry paging state
 * between execute, requestNextPage, isLastPageProcessed and getRequestBody.
 */
package com.velmeren.Syncronization.Specific;

import com.activeandroid.query.Select;
import com.android.volley.Request;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingCustomerNoteMap;
import com.velmeren.DB.Models.DBCustomerNote;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Synchronization.StandardGetTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MissingNotesGetTask extends StandardGetTask {
    private static final int REQUEST_PAGE_SIZE = 50;

    private List<Integer> mNotesIdsList;
    private List<Integer> mCurrentParamsToSend;
    private int mNotesIdsListOffset;

    /**
     * Default setup, which posts to customer/notes/specific and stores the results as
     * DBCustomerNote.
     */
    public MissingNotesGetTask() {
        super(Request.Method.POST, "customer/notes/specific", new HashMap<String, Object>(), DBCustomerNote.class);
    }

    /**
     * Runs the same id paging against another resource and entity class; the ids still come from
     * prepareNotesIdsList.
     */
    public MissingNotesGetTask(int httpMethod, String resource, Map<String, Object> parameters, Class<? extends SyncableEntity> entityClass) {
        super(httpMethod, resource, parameters, entityClass);
    }

    @Override
    protected boolean isLastPageProcessed() {
        // For example, 75 ids give pages 0–50 and 50–75, after which the offset is 100 and paging
        // stops.
        return mNotesIdsListOffset >= mNotesIdsList.size();
    }

    @Override
    protected boolean isArrayResponse() {
        return true;
    }

    @Override
    protected void updateRowVersion(Long rowVersion) {
        //Do nothing
    }

    @Override
    protected void requestNextPage() {
        mCurrentParamsToSend = mNotesIdsList.subList(mNotesIdsListOffset, Math.min(mNotesIdsListOffset + REQUEST_PAGE_SIZE, mNotesIdsList.size()));
        mNotesIdsListOffset += REQUEST_PAGE_SIZE;

        super.requestNextPage();
    }

    @Override
    public void execute() {
        // The database queries run on whichever thread calls execute.
        mNotesIdsList = prepareNotesIdsList();

        if(mNotesIdsList.size() == 0){
            notifyListenerOfStart();
            notifyListenerOfFinish();
        } else {
            mCurrentParamsToSend = mNotesIdsList.subList(0, Math.min(REQUEST_PAGE_SIZE, mNotesIdsList.size()));
            mNotesIdsListOffset = REQUEST_PAGE_SIZE;

            super.execute();
        }
    }

    @Override
    protected String getRequestBody() {
        // The body is a bare JSON array of note ids such as [3, 18], not a JSON object.
        final String params = Arrays.toString(mCurrentParamsToSend.toArray());
        JSONObject jsonObject = new JSONObject() {
            @Override
            public String toString() {
                return params;
            }
        };

        return jsonObject.toString();
    }

    private List<Integer> prepareNotesIdsList(){
        Set<Integer> notesIdsSet = new HashSet<>();

        // Selects bookings whose non-null customerNoteId matches no local note, leaving out
        // deleted and cancelled bookings.
        List<DBBooking> bookingWithoutNote = new Select()
                .from(DBBooking.class)
                .leftJoin(DBCustomerNote.class).on("DBBooking.customerNoteId = DBCustomerNote.id")
                .where("DBBooking.isDeleted = 0")
                .and("DBBooking.cancelDates IS NULL")
                .and("DBBooking.customerNoteId IS NOT NULL")
                .and("DBCustomerNote.id IS NULL")
                .execute();

        // Applies the same check to the non-deleted rows that map bookings to notes.
        List<DBBookingCustomerNoteMap> bookingWithoutNotes = new Select()
                .from(DBBookingCustomerNoteMap.class)
                .leftJoin(DBCustomerNote.class).on("DBCustomerNote.id = DBBookingCustomerNoteMap.customerNoteId")
                .where("DBBookingCustomerNoteMap.isDeleted = 0")
                .and("DBBookingCustomerNoteMap.customerNoteId IS NOT NULL")
                .and("DBCustomerNote.id IS NULL")
                .execute();

        for (DBBooking item : bookingWithoutNote) {
            // This guard keeps null out of the set, on top of the query's own IS NOT NULL filter.
            if (item.customerNoteId != null) {
                notesIdsSet.add(item.customerNoteId);
            }
        }

        for (DBBookingCustomerNoteMap item : bookingWithoutNotes) {
            if (item.customerNoteId != null) {
                notesIdsSet.add(item.customerNoteId);
            }
        }

        // The set has already removed duplicates, and the list order follows the HashSet rather
        // than the database.
        return new ArrayList<>(notesIdsSet);
    }
}
