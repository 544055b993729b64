/*
 * Uploads local booking-schedule records to the "bookings/boarding/schedules" resource through the
 * standard put flow. Both the insert query and the update query are sorted so that records without
 * a parent id go out before those with one.
 */
package com.velmeren.Syncronization.Specific.Thanx;

import com.activeandroid.query.From;
import com.velmeren.DB.Models.DBBookingSchedule;
import com.velmeren.isskit.Synchronization.StandardPutTask;

public class BookingSchedulePutTask extends StandardPutTask {

    public BookingSchedulePutTask() {
        super("bookings/boarding/schedules", DBBookingSchedule.class);
    }

    @Override
    protected From getEntitiesToInsertQuery() {
        return appendSortClause(super.getEntitiesToInsertQuery());
    }

    @Override
    protected From getEntitiesToUpdateQuery() {
        return appendSortClause(super.getEntitiesToUpdateQuery());
    }

    private static From appendSortClause(From query) {
        // The expression gives 0 for rows with neither parentId nor parentMId and 1 otherwise, so
        // ascending order puts parentless rows first.
        return query.orderBy("parentId IS NOT NULL OR parentMId IS NOT NULL ASC");
    }
}
