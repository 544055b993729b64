/*
 * Stores a note or alert about a customer, linked by server and mobile id, with up to three
 * images, each held as a URL plus image data. New instances get the session's current company and
 * user and the current time. Calling either alert setter marks the note so that the next
 * saveWithRelations recomputes the customer's hasAlerts. When the note receives its permanent
 * server id, bookings and booking-note maps that point to it only by mobile id get that id too.
 * The static helpers build queries over non-deleted notes of one customer.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Table(id = "_id", name = "DBCustomerNote")
@SuppressWarnings("UnusedDeclaration")
public class DBCustomerNote extends SyncableEntity {
    @Column
    public Integer customerNoteTypeId;

    @Column
    public Integer employeeId;

    @Column
    public Integer companyId;

    @Column
    public Integer customerId;

    @Column
    public Long customerMobileId;

    @Column
    public Long rvNumber;

    @Column
    public String by;

    @Column
    public String note;

    @Column
    public boolean isAlert = false;

    @Column
    public boolean isPosAlert = false;

    @Column
    public Date createdDate;

    @Column
    public String imageUrl1;

    @Column
    public String imageData1;

    @Column
    public String imageUrl2;

    @Column
    public String imageData2;

    @Column
    public String imageUrl3;

    @Column
    public String imageData3;

    /**
     * Set by the two alert setters and cleared by saveWithRelations once the customer flag has
     * been checked.
     */
    private boolean mShouldUpdateCustomerFlag;

    /**
     * Reads UserSession on every construction, so a session instance must be reachable wherever
     * notes are created.
     */
    public DBCustomerNote() {
        this.companyId = UserSession.getInstance().getCurrentCompanyId();
        this.employeeId = UserSession.getInstance().getCurrentUserId();
        this.createdDate = DateUtil.sqlNow();
    }

    /**
     * Calling either setter marks the note for the customer check, even when the value does not
     * change. Assigning the public fields directly does not mark it.
     */
    public void setIsAlert(boolean newValue) {
        isAlert = newValue;
        mShouldUpdateCustomerFlag = true;
    }

    public void setIsPosAlert(boolean isPosAlert) {
        this.isPosAlert = isPosAlert;
        mShouldUpdateCustomerFlag = true;
    }

    public DBEmployee getEmployee() {
        if (employeeId == null) {
            return null;
        }

        return new Select()
                .from(DBEmployee.class)
                .where("id = ?", employeeId)
                .executeSingle();
    }

    public DBCustomerNoteType getType() {
        if (customerNoteTypeId == null) {
            return null;
        }

        return new Select()
                .from(DBCustomerNoteType.class)
                .where("id = ?", customerNoteTypeId).executeSingle();
    }

    /**
     * Needs a non-null type and stores only its serverId, so a type without one leaves
     * customerNoteTypeId null.
     */
    public void setType(DBCustomerNoteType type) {
        customerNoteTypeId = type.serverId;
    }

    public void setCustomer(DBCustomer customer) {
        customerId = customer.serverId;
        customerMobileId = customer.mobileId;
    }
    
    /**
     * Leaves the choice between server id and mobile id to DBCustomer.findByIdOrMobileId.
     */
    public DBCustomer getCustomer() {
        return DBCustomer.findByIdOrMobileId(DBCustomer.class, customerId, customerMobileId);
    }

    /**
     * After this call only the image URLs remain; the three image data fields are null.
     */
    @Override
    public void clearModifiedState() {
        super.clearModifiedState();
        imageData1 = null;
        imageData2 = null;
        imageData3 = null;
    }

    /**
     * Runs the base handling first. Then it copies the new id into bookings that reference this
     * note only by mobile id and whose customerNoteId is still null, and does the same for
     * unlinked booking-note maps, saving each row without relations. Rows that already hold an id
     * are left as they are.
     */
    @Override
    protected void onPermanentIdAssigned(Integer id) {
        super.onPermanentIdAssigned(id);

        List<DBBooking> bookings = new Select().from(DBBooking.class)
                .where("customerNoteMId = ?", this.mobileId)
                .and("customerNoteId IS NULL")
                .execute();

        for (DBBooking booking : bookings) {
            booking.customerNoteId = id;
            booking.saveWithoutRelations();
        }

        List<DBBookingCustomerNoteMap> noteMaps = DBBookingCustomerNoteMap.getAllUnlinked(this);
        for (DBBookingCustomerNoteMap noteMap : noteMaps) {
            noteMap.customerNoteId = id;
            noteMap.saveWithoutRelations();
        }
    }

    @Override
    public boolean saveWithRelations() {
        // Skipped unless an alert setter was called and the note has a customer id. The query
        // counts alert notes from every company, leaving this note out by mobileId.
        if (mShouldUpdateCustomerFlag && (customerId != null || customerMobileId != null)) {
            From customerNotesQuery = getCustomerNotesQuery(customerId, customerMobileId,
                    String.format(Locale.US,"(isAlert = 1 AND mobileId != %d)", this.mobileId), false);

            // && binds tighter than ||, so the null check guards exists(). For example, clearing
            // isAlert on the customer's only alert note finds no other alert, so hasAlerts becomes
            // false and the customer is saved.
            boolean hasAlerts = (isAlert && !isDeleted) || (customerNotesQuery != null) && customerNotesQuery.exists();
            DBCustomer customer = getCustomer();
            if (customer != null && customer.hasAlerts != hasAlerts) {
                customer.hasAlerts = hasAlerts;
                customer.saveWithoutRelations();

                IntentBuilder.dataDidChange(DBCustomer.class);
            }

            // Reset even when the customer is not found; super.saveWithRelations runs in every
            // case.
            mShouldUpdateCustomerFlag = false;
        }
        return super.saveWithRelations();
    }

    /**
     * Returns an empty list, not null, when both customer ids are null.
     */
    public static List<DBCustomerNote> getCustomerNotes(Integer customerId, Long customerMobileId, String where, boolean currentCompanyOnly) {
        From customerNotesQuery = getCustomerNotesQuery(customerId, customerMobileId, where, currentCompanyOnly);
        if (customerNotesQuery == null) {
            return new ArrayList<>();
        }

        return customerNotesQuery.execute();
    }

    /**
     * Returns null for a null customer or one with no ids, unlike getCustomerNotes. The ORDER BY
     * inside the where text works only because getCustomerNotesQuery appends that text last.
     */
    public static List<DBCustomerNote> getCustomerAlerts(DBCustomer customer) {
        if (customer == null) {
            return null;
        }

        From customerNotesQuery = getCustomerNotesQuery(customer.serverId, customer.mobileId, "isAlert = 1 ORDER BY createdDate DESC", false);
        return customerNotesQuery != null ? customerNotesQuery.execute() : null;
    }


    /**
     * customerId takes precedence: when both ids are given, only customerId is matched. Returns
     * null when both are null. The where fragment is appended as raw SQL after every other
     * condition.
     */
    public static From getCustomerNotesQuery(Integer customerId, Long customerMobileId, String where, boolean currentCompanyOnly) {
        From query = new Select().from(DBCustomerNote.class)
                                 .where("isDeleted = 0");

        if (customerId != null) {
            query.and("customerId = ?", customerId);
        } else if(customerMobileId != null) {
            query.and("customerMobileId = ?", customerMobileId);
        } else {
            return null;
        }

        if (currentCompanyOnly) {
            query.and("companyId = ?", UserSession.getInstance().getCurrentCompanyId());
        }

        if (where != null) {
            query.and(where);
        }

        return query;
    }

    /**
     * Returns the newest non-deleted note of the given type linked to the booking through a
     * non-deleted map row. The join accepts either id link, so a map row that holds only the
     * note's mobile id still matches. The booking's server id is used in preference to its mobile
     * id.
     */
    public static DBCustomerNote getNote(DBCustomerNoteType noteType, DBBooking booking) {
        if (noteType == null || booking == null || (booking.serverId == null && booking.mobileId == null)) {
            return null;
        }

        From query = new Select().from(DBCustomerNote.class)
                .innerJoin(DBBookingCustomerNoteMap.class).on("DBBookingCustomerNoteMap.customerNoteId = DBCustomerNote.id OR DBBookingCustomerNoteMap.customerNoteMId = DBCustomerNote.mobileId")
                .where("DBCustomerNote.isDeleted = 0");

        if (booking.serverId != null) {
            query.and("DBBookingCustomerNoteMap.bookingId = ?", booking.serverId);
        } else if (booking.mobileId != null) {
            query.and("DBBookingCustomerNoteMap.bookingMId = ?", booking.mobileId);
        }

        return query.and("DBBookingCustomerNoteMap.isDeleted = 0")
                .and("DBCustomerNote.customerNoteTypeId = ?", noteType.serverId)
                .orderBy("DBCustomerNote.createdDate DESC")
                .limit(1)
                .executeSingle();
    }
}
