/*
 * Represents a service add-on attached to a booking, linked to its booking, order, order item,
 * product and provider. Booking, order and order item are each held as a server id and mobile id
 * pair. Lookup helpers resolve these links from the database, and the booking is cached after the
 * first lookup. Each save feeds DBAuditLog.createAuditLog through logChanges, with BookingAddon as
 * entity and Bookings as parent. When the server assigns a permanent id, the existing audit rows
 * are rewritten with it. Marking or unmarking the add-on can also add a note to the booking's log.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.R;
import com.velmeren.isskit.DB.AlwaysLog;
import com.velmeren.isskit.DB.IgnoreServerValue;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.FranposEntityType;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.sql.Date;
import java.util.List;

@Table(name = "DBBookingAddon", id = "_id")
public class DBBookingAddon extends SyncableEntity {
    public static final String BOOKING_ADDONS_DID_DOWNLOAD = "BOOKING_ADDONS_DID_DOWNLOAD";

    @Column
    public Integer bookingId;

    @Column
    public Long bookingMobileId;

    @Column
    @AlwaysLog
    public Integer productId;

    @Column
    @AlwaysLog
    public Double price;

    @Column
    public Integer orderItemId;

    @Column
    @IgnoreServerValue
    public Long orderItemMId;

    @Column
    public Integer orderId;

    @Column
    @IgnoreServerValue
    public Long orderMId;

    @Column
    public Integer providerId;

    @Column
    public Date createdDate;

    @Column
    public Date modifiedDate;

    @Column
    public String modifiedBy;

    // Mobile id of the addon this one was copied from
    private Long mOriginalBookingAddonMId;

    @Column
    public Integer statusId;

    private DBBooking mBooking;

    public DBBookingAddon() {
        this.createdDate = DateUtil.sqlNow();
    }

    /**
     * Copies every column shown here. The origin's mobileId is kept as mOriginalBookingAddonMId,
     * and the cached booking starts empty, so getBooking resolves it from the copied ids.
     */
    public DBBookingAddon(DBBookingAddon origin) {
        bookingId = origin.bookingId;
        bookingMobileId = origin.bookingMobileId;
        productId = origin.productId;
        price = origin.price;
        orderItemId = origin.orderItemId;
        orderItemMId = origin.orderItemMId;
        orderId = origin.orderId;
        orderMId = origin.orderMId;
        providerId = origin.providerId;
        createdDate = origin.createdDate;
        modifiedDate = origin.modifiedDate;
        modifiedBy = origin.modifiedBy;
        mOriginalBookingAddonMId = origin.mobileId;
        statusId = origin.statusId;

        mBooking = null;
    }

    /**
     * A null order clears both ids, so no stale half of the pair remains.
     */
    public void setOrder(DBOrder order) {
        orderId = order != null ? order.serverId : null;
        orderMId = order != null ? order.mobileId : null;
    }

    public void setOrderItem(DBOrderItem orderItem) {
        orderItemMId = orderItem != null ? orderItem.mobileId : null;
        orderItemId = orderItem != null ? orderItem.serverId : null;
    }

    public Long getOriginalBookingAddonMId() {
        return mOriginalBookingAddonMId;
    }

    public DBProductService getProductService() {
        if (productId == null) {
            return null;
        }

        return SyncableEntity.findById(DBProductService.class, productId);
    }

    @Override
    public String toString() {
        return String.format("%s:price:%s:status:%s:product:%s:provider:%s", super.toString(), price, statusId, productId, providerId);
    }

    /**
     * The booking must be non-null, and it also becomes the cached instance returned by
     * getBooking.
     */
    public void setBooking(DBBooking booking) {
        bookingId = booking.serverId;
        bookingMobileId = booking.mobileId;

        mBooking = booking;
    }

    /**
     * The server id is tried before the mobile id. If neither id is valid, null is returned and
     * the lookup is retried on the next call.
     */
    public DBBooking getBooking() {
        if (mBooking == null) {
            if (SyncableEntity.isValidEntityId(bookingId)) {
                mBooking = SyncableEntity.findById(DBBooking.class, bookingId);
            } else if (SyncableEntity.isValidEntityId(bookingMobileId)) {
                mBooking = SyncableEntity.findByMobileId(DBBooking.class, bookingMobileId);
            }
        }

        return mBooking;
    }

    public DBEmployee getEmployee() {
        if (providerId == null) {
            return null;
        }

        return SyncableEntity.findById(DBEmployee.class, providerId);
    }

    /**
     * The add-on's own provider is preferred, falling back to the booking's employee. The duration
     * is that employee's service time for this product, or 0 when no match or time exists.
     */
    public Integer getDuration() {
        DBEmployee employee = getEmployee();
        if (employee == null) {
            DBBooking booking = getBooking();
            if (booking != null) {
                employee = booking.getEmployee();
            }
        }

        DBEmployeeService employeeService = DBEmployeeService.findBy(getProductService(), employee);
        if (employeeService != null && employeeService.serviceTime != null) {
            return employeeService.serviceTime;
        }

        return 0;
    }

    /**
     * A missing price reads as 0.
     */
    public double getPrice() {
        return price != null ? price : 0;
    }

    /**
     * Audit rows are matched by mobile id, because their entityId may still hold the value written
     * before a server id existed.
     */
    public List<DBAuditLog> getAuditLogs() {
        return new Select()
                .from(DBAuditLog.class)
                .where("isDeleted = 0")
                .and("entityMId = ?", mobileId)
                .and("entityType = ?", FranposEntityType.BookingAddon.id)
                .execute();
    }

    /**
     * After a permanent id arrives, each audit row's entityId is replaced so it refers to the new
     * server id.
     */
    @Override
    protected void onPermanentIdAssigned(Integer newPermanentId) {
        super.onPermanentIdAssigned(newPermanentId);

        for (DBAuditLog auditLog : getAuditLogs()) {
            auditLog.entityId = String.valueOf(newPermanentId);
            auditLog.saveWithoutRelations();
        }
    }

    @Override
    public String getLogEntityId() {
        // With no server id yet this yields the string "null", which onPermanentIdAssigned later
        // overwrites.
        return String.valueOf(serverId);
    }

    @Override
    public Long getLogEntityMId() {
        return mobileId;
    }

    @Override
    public Long getLogParentEntityMId() {
        return bookingMobileId;
    }

    @Override
    public String getLogParentEntityId() {
        return String.valueOf(bookingId);
    }

    @Override
    public FranposEntityType getEntityType() {
        return FranposEntityType.BookingAddon;
    }

    @Override
    public FranposEntityType getParentEntityType() {
        return FranposEntityType.Bookings;
    }

    @Override
    protected void logChanges() {
        DBAuditLog.createAuditLog(DBBookingAddon.class, this);
    }

    /**
     * Writes nothing unless there is a current user, a booking and a resolvable product. A
     * non-null oldStatus selects the "marked" message, and null selects "unmarked".
     */
    public void createStatusChangeLog(DBBooking booking, DBBooking.BookingStatus oldStatus) {
        DBEmployee employee = DBEmployee.getCurrentUser();
        if (employee == null || booking == null) {
            return;
        }

        DBProductService product = getProductService();
        if (product == null) {
            return;
        }

        int foundType = oldStatus != null ?
                R.string.boarding_log_addon_marked :
                R.string.boarding_log_addon_unmarked;

        DBBookingLog log = new DBBookingLog(DBBookingLog.Type.Addon);
        log.setModifiedBy(employee);
        log.setNote(LocalizationManager.getString(foundType, product.name));
        log.setBooking(booking);
        log.markAsUpdated();
        log.saveWithRelations();
    }
}
