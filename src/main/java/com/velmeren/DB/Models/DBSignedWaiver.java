/*
 * Stores one local row per signed waiver term, tying a customer, the terms and the signature to
 * the order item or booking the waiver was signed for. Both the customer and the signed-for entity
 * are held as a pair of mobile id and server id, so the lookups match on either one. New rows are
 * built from a WaiverInfo, with each waiver entry producing its own row that shares the signature,
 * customer and entity fields.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.UI.Modules.CustomerDisplay.Order.WaiverInfo;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.FranposEntityType;

import java.sql.Date;
import java.util.List;

@Table(name = "DBSignWaiver", id = "_id")
public class DBSignedWaiver extends SyncableEntity {

    @Column
    public Integer waiverTermsId;

    @Column
    public Integer customerId;

    @Column
    public Long customerMId;

    @Column
    public Integer companyId;

    @Column
    public Date signDate;

    @Column
    public String customerSignature;

    @Column
    public Integer signedForEntityId;

    @Column
    public Long signedForEntityMId;

    @Column
    public Integer signedForEntityType;

    public DBSignedWaiver() {
        super();
    }

    /**
     * Starts with a match on the item's mobile id, with a null mobile id becoming 0. When
     * isValidEntityId accepts the server id, the query is rebuilt as a parenthesised OR on both
     * ids. The later and() filters therefore apply to either branch. For example, mobileId 5 and
     * serverId 42 give "(signedForEntityMId = 5 OR signedForEntityId = 42)" plus the entity-type
     * filter and, unless deleted rows are asked for, "isDeleted = 0".
     */
    public static List<DBSignedWaiver> getForOrderItem(DBOrderItem orderItem, boolean includeDeleted) {
        From fromQuery = new Select().from(DBSignedWaiver.class).where("signedForEntityMId = ?", orderItem.mobileId == null ? 0 : orderItem.mobileId);
        if (isValidEntityId(orderItem.serverId)) {
            fromQuery = new Select().from(DBSignedWaiver.class).where("(signedForEntityMId = ? OR signedForEntityId = ?)",
                    orderItem.mobileId == null ? 0 : orderItem.mobileId, orderItem.serverId);
        }

        if (!includeDeleted) {
            fromQuery.and("isDeleted = 0");
        }

        fromQuery.and("signedForEntityType = ?", FranposEntityType.OrderItems.id);
        return fromQuery.execute();
    }

    /**
     * Returns rows matched on the customer's mobile id, or also on its server id when that id is
     * valid. No deletion or entity-type filter is applied, so waivers for order items and for
     * bookings both come back.
     */
    public static List<DBSignedWaiver> getForCustomer(DBCustomer customer) {
        From fromQuery = new Select().from(DBSignedWaiver.class).where("customerMId = ?", customer.mobileId == null ? 0 : customer.mobileId);
        if (isValidEntityId(customer.serverId)) {
            fromQuery.or("customerId = ?", customer.serverId);
        }
        return fromQuery.execute();
    }

    public static void createForOrderItem(WaiverInfo waiverInfo) {
        createForEntity(waiverInfo, FranposEntityType.OrderItems.id);
    }

    public static void createForBooking(WaiverInfo waiverInfo) {
        createForEntity(waiverInfo, FranposEntityType.Bookings.id);
    }

    /**
     * Writes one row per WaiversData entry and nothing for an empty list. The sign time is read
     * separately for each row. markAsUpdated is called before each save so the stored row carries
     * that state.
     */
    private static void createForEntity(WaiverInfo waiverInfo, int entityType) {
        for (WaiverInfo.WaiversData waiverData : waiverInfo.getWaiversData()) {
            DBSignedWaiver waiver = new DBSignedWaiver();
            waiver.customerId = waiverInfo.getCustomerId();
            waiver.customerMId = waiverInfo.getCustomerMobileId();
            waiver.waiverTermsId = waiverData.getTermsId();
            waiver.companyId = UserSession.getInstance().getCurrentCompanyId();
            waiver.signDate = DateUtil.sqlNow();
            waiver.customerSignature = waiverInfo.getSignature();
            waiver.signedForEntityId = waiverInfo.getEntityId();
            waiver.signedForEntityMId = waiverInfo.getEntityMId();
            waiver.signedForEntityType = entityType;

            waiver.markAsUpdated();
            waiver.saveWithoutRelations();
        }
    }
}
