/*
 * Maps a pet report card row to its booking and finds the live card for a booking.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * Pet report card linked to a booking.
 */
@Table(name = "DBPetReportCard", id = "_id")
public class DBPetReportCard extends SyncableEntity {
    @Column
    public Integer bookingId;

    @Column
    public Integer companyId;

    @SuppressWarnings("unused")
    public static DBPetReportCard findByBookingId(Integer bookingId) {
        // A null booking returns null without querying; otherwise the result is one non-deleted
        // matching row, or null if there is none.
        if (bookingId == null) {
            return null;
        }

        return new Select()
                .from(DBPetReportCard.class)
                .where("isDeleted = 0")
                .and("bookingId = ?", bookingId)
                .executeSingle();
    }
}
