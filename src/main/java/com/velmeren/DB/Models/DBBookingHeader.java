/*
 * Holds raw header data and finds the bookings that belong to it by server id or mobile id. When
 * the header receives a permanent id, each of those bookings is re-pointed at it through setHeader
 * and saved on its own.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.List;

@Table(name = "DBBookingHeader", id = "_id")
public class DBBookingHeader extends SyncableEntity {

    @Column
    public String data;

    public List<DBBooking> getBookings() {
        // With no id at all, an empty list is returned instead of running an unfiltered query.
        if (serverId == null && mobileId == null) {
            LogManager.log("%s does not have id nor mobileId", getClass().getSimpleName());
            return new ArrayList<>();
        }

        // The conditions combine as headerId = serverId OR headerMId = mobileId. With only a
        // mobile id, the query filters by headerMId alone.
        From from = new Select().from(DBBooking.class);
        if (serverId != null) {
            from.and("headerId = ?", serverId);
        }
        if (mobileId != null) {
            from.or("headerMId = ?", mobileId);
        }

        return from.execute();
    }

    @Override
    protected void onPermanentIdAssigned(Integer newPermanentId) {
        super.onPermanentIdAssigned(newPermanentId);

        // Bookings are loaded before being re-pointed, so those still linked only by headerMId are
        // found too.
        List<DBBooking> bookingList = getBookings();
        for (DBBooking booking : bookingList) {
            booking.setHeader(this);
            booking.saveWithoutRelations();
        }
    }
}
