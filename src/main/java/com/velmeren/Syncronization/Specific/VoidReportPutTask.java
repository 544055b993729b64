package com.velmeren.Syncronization.Specific;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.Restaurant.DBVoidReport;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.StandardPutTask;

import java.util.List;

/**
 * Uploads the reports of voided orders and order items. A report names its order or item by
 * server id, so it waits until that entity has one; the back office answers with the voided
 * entity's mobile id mapped to its server id (see DBVoidReport.onPermanentIdAssigned).
 */
public class VoidReportPutTask extends StandardPutTask {
    public VoidReportPutTask(String resourceUrl, Class<DBVoidReport> entityClass) {
        super(resourceUrl, entityClass);
    }

    @Override
    protected List<SyncableEntity> queryEntitiesToInsert() {
        try {
            linkEntities("DBOrder", DBVoidReport.ORDER_ENTITY_TYPE);
            linkEntities("DBOrderItem", DBVoidReport.ORDER_ITEM_ENTITY_TYPE);
        } catch (Exception e) {
            LogManager.log(e, "Failed to link void reports to their entities.");
        }

        return new Select().from(getEntityClass())
                .where("isInserted = 1")
                .and("entityId IS NOT NULL")
                .execute();
    }

    private void linkEntities(String entityTable, int entityType) {
        ActiveAndroid.getDatabase().execSQL(String.format(
                "UPDATE DBVoidReport SET entityId = (SELECT E.id FROM %s AS E WHERE entityMobileId = E.mobileId) " +
                "WHERE entityId IS NULL AND entityType = ?", entityTable), new Object[]{entityType});
    }

    @Override
    protected String getPrimaryKeyMappingColumnName() {
        return DBVoidReport.ENTITY_MOBILE_ID_FIELD_NAME;
    }
}
