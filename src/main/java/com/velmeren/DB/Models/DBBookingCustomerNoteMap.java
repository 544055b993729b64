/*
 * Join row linking one booking to one customer note, with each side stored as a server id and
 * mobile id pair. The setters copy both ids at once. getAllUnlinked finds rows that know a side
 * only by mobile id, so they can be completed once that side receives a server id. getMap finds
 * the non-deleted link between a given note and booking.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;

import java.sql.Date;
import java.util.List;

@Table(name = "DBBookingCustomerNoteMap", id = "_id")
public class DBBookingCustomerNoteMap extends SyncableEntity {
    public static final String BOOKING_CUSTOMER_NOTE_MAP_DID_DOWNLOAD = "BOOKING_CUSTOMER_NOTE_MAP_DID_DOWNLOAD";

    /**
     * Related booking
     */
    @Column
    public Integer bookingId;

    @Column
    public Long bookingMId;

    @Column
    public Integer customerNoteId;

    @Column
    public Long customerNoteMId;

    /**
     * Last modified date
     */
    @Column
    public Date modifiedDate;

    /**
     * Last person who modified map
     */
    @Column
    public String modifiedBy;

    /**
     * Company owner of this instance
     */
    @Column
    public Integer companyId;

    @Column
    public Date createdDate;

    public DBBookingCustomerNoteMap() {
        createdDate = DateUtil.sqlNow();
    }

    /**
     * Chains to the default constructor so createdDate is still stamped.
     */
    public DBBookingCustomerNoteMap(Integer companyId) {
        this();

        this.companyId = companyId;
    }

    public void setBooking(DBBooking booking) {
        this.bookingId = booking != null ? booking.serverId : null;
        this.bookingMId = booking != null ? booking.mobileId : null;
    }

    public void setNote(DBCustomerNote note) {
        this.customerNoteId = note != null ? note.serverId : null;
        this.customerNoteMId = note != null ? note.mobileId : null;
    }

    /**
     * Matches by the booking's mobile id where the server booking id is still empty; the deleted
     * flag is not filtered.
     */
    public static List<DBBookingCustomerNoteMap> getAllUnlinked(DBBooking booking) {
        return new Select()
                .from(DBBookingCustomerNoteMap.class)
                .where("bookingMId = ?", booking.mobileId)
                .and("bookingId IS NULL")
                .execute();
    }

    public static List<DBBookingCustomerNoteMap> getAllUnlinked(DBCustomerNote note) {
        return new Select()
                .from(DBBookingCustomerNoteMap.class)
                .where("customerNoteMId = ?", note.mobileId)
                .and("customerNoteId IS NULL")
                .execute();
    }

    /**
     * Returns null when either side is missing or has neither id. Otherwise each side is matched
     * by server id when present, else by mobile id. Example: a note with serverId 7 and a booking
     * with only mobileId 42 give customerNoteId = 7 and bookingMId = 42. executeSingle returns the
     * first match or null.
     */
    public static DBBookingCustomerNoteMap getMap(DBCustomerNote note, DBBooking booking) {
        if (note == null
                || booking == null
                || (note.serverId == null && note.mobileId == null)
                || (booking.serverId == null && booking.mobileId == null)) {
            return null;
        }

        From query = new Select()
                .from(DBBookingCustomerNoteMap.class)
                .where("isDeleted = 0");

        if (note.serverId != null) {
            query.and("customerNoteId = ?", note.serverId);
        } else {
            query.and("customerNoteMId = ?", note.mobileId);
        }

        if (booking.serverId != null) {
            query.and("bookingId = ?", booking.serverId);
        } else {
            query.and("bookingMId = ?", booking.mobileId);
        }

        return (DBBookingCustomerNoteMap)query.executeSingle();
    }
}
