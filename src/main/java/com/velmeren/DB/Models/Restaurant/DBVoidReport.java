/*
 * Records that an order or an order item was voided, along with the reason, the company, the
 * initiating user and the approver. A report is built through createForOrder or
 * createForOrderItem, which copy the voided entity's ids and save the row at once.
 */
package com.velmeren.DB.Models.Restaurant;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LogManager;

import java.sql.Date;
import java.util.List;

@Table(name = "DBVoidReport", id = "_id")
public class DBVoidReport extends SyncableEntity {

    /**
     * Stored in entityType to tell which kind of entity entityId and entityMobileId point to.
     */
    public static final int ORDER_ENTITY_TYPE = 0;
    public static final int ORDER_ITEM_ENTITY_TYPE = 1;

    public static final String ENTITY_MOBILE_ID_FIELD_NAME = "entityMobileId";

    @Column
    public Integer entityId;

    @Column
    public Long entityMobileId;

    @Column
    public Integer entityType;

    @Column
    public Integer voidReasonId;

    /**
     * These defaults come from the clock and the current session when the object is constructed.
     */
    @Column
    public Date createdDate = DateUtil.sqlNow();

    @Column
    public Integer companyId = UserSession.getInstance().getCurrentCompanyId();

    @Column
    public Integer initiatorId = UserSession.getInstance().getCurrentUserId();

    /**
     * Initializers run in declaration order, so this picks up initiatorId; moving it above
     * initiatorId would leave it null.
     */
    @Column
    public Integer approvedById = initiatorId;

    /**
     * Runs the update only when permanentId equals entityId; otherwise it logs and returns. The
     * update clears the inserted and updated flags on every report with that entityId.
     */
    @Override
    protected void onPermanentIdAssigned(Integer permanentId) {
        if (!permanentId.equals(entityId)) {
            LogManager.log("DBVoidReport's entityId doesn't match received primary key: %s", permanentId);
            return;
        }
        new Update(DBVoidReport.class)
                .set("isInserted = 0, isUpdated = 0")
                .where("entityId = ?", permanentId)
                .execute();
    }

    public static DBVoidReport createForOrder(DBOrder order, DBVoidReason voidReason, DBEmployee approvedBy) {
        return createForEntity(order, voidReason, approvedBy, ORDER_ENTITY_TYPE);
    }

    public static DBVoidReport createForOrderItem(DBOrderItem orderItem, DBVoidReason voidReason, DBEmployee approvedBy) {
        return createForEntity(orderItem, voidReason, approvedBy, ORDER_ITEM_ENTITY_TYPE);
    }

    public static List<DBVoidReport> getAllWithEntityMobileId(int entityType, long entityMobileId) {
        return new Select().from(DBVoidReport.class)
                .where(ENTITY_MOBILE_ID_FIELD_NAME + " = ?", entityMobileId)
                .and("entityType = ?", entityType)
                .execute();
    }

    /**
     * A null approver keeps the initiating user as approver.
     */
    private static DBVoidReport createForEntity(SyncableEntity sourceEntity, DBVoidReason voidReason, DBEmployee approvedBy, int entityType) {
        DBVoidReport voidReport = new DBVoidReport();
        voidReport.entityType = entityType;
        voidReport.entityId = sourceEntity.serverId;
        voidReport.entityMobileId = sourceEntity.mobileId;
        voidReport.voidReasonId = voidReason.serverId;
        if (approvedBy != null) {
            voidReport.approvedById = approvedBy.serverId;
        }
        voidReport.saveWithoutRelations();
        return voidReport;
    }
}
